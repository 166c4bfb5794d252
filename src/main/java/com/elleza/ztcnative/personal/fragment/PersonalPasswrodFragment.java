/*
 * Lets the user change their password. A tap on the button reads the three fields, and
 * isCanRequest checks them locally and against the stored password. Only after that does
 * changePassWord send the new one to the server. On success the new password is written to shared
 * preferences under "login_key_password" and the activity closes, while server errors are shown as
 * a long toast.
 */
package com.elleza.ztcnative.personal.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.common.util.UserDetail;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPasswrodFragment extends Fragment {

	private EditText preEdit;
	private EditText nowEdit;
	private EditText againEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_password,
				container, false);

		preEdit = (EditText) view.findViewById(R.id.personal_password_pre);
		nowEdit = (EditText) view.findViewById(R.id.personal_password_new);
		againEdit = (EditText) view.findViewById(R.id.personal_password_again);

		Button button = (Button) view
				.findViewById(R.id.personal_password_button);
		button.setOnClickListener(onClickListener);

		TextView backText = (TextView) view
				.findViewById(R.id.personal_password_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		return view;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String pre = preEdit.getText().toString();
			String now = nowEdit.getText().toString();
			String again = againEdit.getText().toString();
			if (isCanRequest(pre, now, again)) {
				changePassWord(now);
			}
		}
	};

	private boolean isCanRequest(String pre, String now, String again) {
		boolean canRequest = false;
		// Every field needs at least 6 characters before anything else is checked. For example, a
		// 5-character old password stops here even if the new ones are fine.
		if (pre.length() < 6 || now.length() < 6 || again.length() < 6) {
			Toast.makeText(getActivity(), "密码长度不够", Toast.LENGTH_SHORT).show();
		} else if (!now.matches("^[a-zA-Z0-9_]{6,20}$")) {
			Toast.makeText(getActivity(), "密码格式错误", Toast.LENGTH_SHORT).show();
		} else if (!now.equals(again)) {
			Toast.makeText(getActivity(), "两次新密码不一致", Toast.LENGTH_SHORT)
					.show();
		} else {
			UserDetail userDetail = new UserDetail(getActivity());
			String oldPass = userDetail.getUserPassword();
			// The stored password is compared with the encrypted form of the typed old one, so the
			// match only succeeds if the stored value was saved in that same encrypted form.
			if (!UtilFunction.encryption(pre).equals(oldPass)) {
				Toast.makeText(getActivity(), "原密码错误", Toast.LENGTH_SHORT).show();
			} else {
				canRequest = true;
			}
		}
		return canRequest;
	}

	private void changePassWord(final String passWord) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Password", passWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpLoginInterface.getInstance(getActivity()).changePassWord(
				jsonObject.toString(), new HttpCallbacks() {

					@Override
					public void onSuccess(Object object) throws JSONException {
						Toast.makeText(getActivity(), "修改成功",
								Toast.LENGTH_SHORT).show();
						FileUtil.putStr2Sp(getActivity(),
								"login_key_password", passWord);
						getActivity().finish();
					}

					@Override
					public void onNetFailed() {

					}

					@Override
					public void onError(String message) {
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}
				});
	}
}
