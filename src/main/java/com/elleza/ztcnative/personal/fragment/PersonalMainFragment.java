/*
 * Shows the signed-in user's name and photo and acts as a menu to the other personal screens.
 * onCreateView binds the views and routes the photo and four menu rows through one shared click
 * listener. It then calls getUserInfo, which uses the cached user JSON or fetches it from the
 * server before decodeJson fills in the name and photo. mUserJSon is the state shared by the edit
 * button, the photo preview and decodeJson. Editing starts PersonalUserInfoActivity with request
 * code 0, and a RESULT_OK return forces a fresh server fetch.
 */
package com.elleza.ztcnative.personal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.common.ui.RoundImageView;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.evaluation.activity.CommentStudentActivity;
import com.elleza.ztcnative.evaluation.activity.CommentTeacherActivity;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.personal.activity.PersonalPasswordActivity;
import com.elleza.ztcnative.personal.activity.PersonalQrCodeActivity;
import com.elleza.ztcnative.personal.activity.PersonalSystemActivity;
import com.elleza.ztcnative.personal.activity.PersonalUserInfoActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMainFragment extends Fragment {

	/**
	 * Current user record, set by getUserInfo from the cache or from the server's "user" object,
	 * and read for the "photo" and "realName" keys.
	 */
	private JSONObject mUserJSon;
	private TextView mNameText;
	private RoundImageView mPhotoImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_main,
				container, false);

		mNameText = (TextView) view.findViewById(R.id.personal_user_name);
		mPhotoImage = (RoundImageView) view
				.findViewById(R.id.personal_user_photo);
		// menuOnclick is an instance field initialised at construction, so it already exists here
		// even though it is declared further down.
		mPhotoImage.setOnClickListener(menuOnclick);

		ImageView updateImage = (ImageView) view
				.findViewById(R.id.personal_main_update);
		updateImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PersonalUserInfoActivity.class);
				// The whole record is handed over as a string, and request code 0 is what
				// onActivityResult checks before refreshing.
				intent.putExtra("userJson", mUserJSon.toString());
				startActivityForResult(intent, 0);
			}
		});

		TextView evaluationText = (TextView) view
				.findViewById(R.id.personal_evaluation_text);
		// Students keep the layout's label, and any other user sees the teaching-evaluation label
		// instead.
		if (!UtilFunction.isStudent(getActivity())) {
			evaluationText.setText("授课评价");
		}

		RelativeLayout qrCodeLayout = (RelativeLayout) view
				.findViewById(R.id.personal_qr_code);
		qrCodeLayout.setOnClickListener(menuOnclick);

		RelativeLayout resetLayout = (RelativeLayout) view
				.findViewById(R.id.personal_reset_secret);
		resetLayout.setOnClickListener(menuOnclick);

		RelativeLayout evaluationLayout = (RelativeLayout) view
				.findViewById(R.id.personal_evaluation);
		evaluationLayout.setOnClickListener(menuOnclick);

		RelativeLayout systemLayout = (RelativeLayout) view
				.findViewById(R.id.personal_system);
		systemLayout.setOnClickListener(menuOnclick);

		getUserInfo(false);

		return view;
	}

	private void getUserInfo(boolean foreInternet) {
		mUserJSon = new UserDetail(getActivity()).getUserJson();
		// A cached record that serialises to "{}" counts as absent, so the server is asked.
		// foreInternet true skips the cache check, as after an edit.
		if (mUserJSon.toString().equals("{}") || foreInternet) {
			HttpLoginInterface.getInstance(getActivity()).getUserInfo(
					new HttpCallbacks() {

						@Override
						public void onSuccess(Object object)
								throws JSONException {
							JSONObject jsonObject = new JSONObject((String) object);
							// Only the nested "user" object is kept. A reply without it throws
							// JSONException out of onSuccess.
							mUserJSon = jsonObject.getJSONObject("user");
							decodeJson();
						}

						@Override
						public void onNetFailed() {

						}

						@Override
						public void onError(String message) {
							Toast.makeText(getActivity(), message,
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			try {
				decodeJson();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Both keys must be present, or getString throws before any view changes. The photo is passed
	 * to HttpDownload with a Handler created on the calling thread's looper.
	 */
	private void decodeJson() throws JSONException {
		String photoUrl = mUserJSon.getString("photo");
		String userName = mUserJSon.getString("realName");

		HttpDownload httpDownload = new HttpDownload(new Handler());
		httpDownload.setImageFromUrl(mPhotoImage, photoUrl, false);
		mNameText.setText(userName);
	}

	View.OnClickListener menuOnclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the photo and four menu rows, chosen by view id, and any other
			// id is ignored.
			switch (v.getId()) {
			case R.id.personal_qr_code:
				// The full user name becomes the QR payload, which PersonalQrCodeFragment reads
				// back from the "userId" extra.
				String userId = UtilFunction.getFullUserName(getActivity());
				Intent intent = new Intent(getActivity(),
						PersonalQrCodeActivity.class);
				intent.putExtra("userId", userId);
				getActivity().startActivity(intent);
				break;
			case R.id.personal_reset_secret:
				getActivity().startActivity(
						new Intent(getActivity(),
								PersonalPasswordActivity.class));
				break;
			case R.id.personal_evaluation:
				if (UtilFunction.isStudent(getActivity())) {
					getActivity()
							.startActivity(
									new Intent(getActivity(),
											CommentStudentActivity.class));
				} else {
					getActivity()
							.startActivity(
									new Intent(getActivity(),
											CommentTeacherActivity.class));
				}
				break;
			case R.id.personal_system:
				getActivity().startActivity(
						new Intent(getActivity(),
								PersonalSystemActivity.class));
				break;
			case R.id.personal_user_photo:
				previewPhoto();
				break;

			default:
				break;
			}
		}
	};

	private void previewPhoto() {
		try {
			String photoUrl = mUserJSon.getString("photo");
			// The preview opens only if the photo already exists at the local path derived from
			// its URL. Otherwise the tap does nothing.
			File file = new File(UtilFunction.getPathByUrl(photoUrl));
			if (file.exists()) {
				Intent intent = new Intent(getActivity(), PreviewActivity.class);
				ArrayList<String> paths = new ArrayList<String>();
				paths.add(file.getAbsolutePath());
				intent.putExtra("paths", paths);
				startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the edit screen's request code together with RESULT_OK triggers a forced reload, so
		// cancelling keeps the data already shown.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			getUserInfo(true);
		}
	}
}
