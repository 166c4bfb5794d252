/*
 * Composes a new interaction post from text and up to nine photos and sends it to the server. The
 * selected photos live in the static sBimp, which the grid adapter, the photo preview started from
 * a grid tap, and onActivityResult all read or replace. Submitting with only text posts it at
 * once. With photos, each one is uploaded in parallel, and the resulting URLs are stored by
 * selection index. When every upload has succeeded, the URL list goes through the handler to
 * submit, which joins the URLs with commas, posts them, and finishes the activity with RESULT_OK.
 */
package com.elleza.ztcnative.practice.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpUpLoad;
import com.elleza.ztcnative.common.plugin.selectphoto.Bimp;
import com.elleza.ztcnative.common.plugin.selectphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.selectphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.selectphoto.ToPreview;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动发布
 * 
 */
public class InteractSendFragment extends Fragment {

	/**
	 * Tag passed to ToPreview to identify this screen as the caller.
	 */
	public static final String FROM = "interactSend";
	/**
	 * Recreated in each initGridView call; its tempSelectBitmap list is the current selection.
	 */
	public static Bimp sBimp;

	/**
	 * MAX_PHOTO goes to both the grid adapter and the preview; MIN_SIZE is passed only to
	 * ToPreview.
	 */
	private final int MAX_PHOTO = 9;
	private final int MIN_SIZE = 10000;

	private EditText mEditText;
	private GridView mGridView;
	private GridAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_interact_send, container, false);
		TextView backText = (TextView) view.findViewById(R.id.interact_send_back);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		TextView sendText = (TextView) view.findViewById(R.id.interact_send_submit);
		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sendText = mEditText.getText().toString();
				int photoSize = sBimp.tempSelectBitmap.size();
				// Rejected only when both the text and the photo list are empty; text made only of
				// newlines passes this check and is sent as "" after trimming.
				if (sendText.length() < 1 && photoSize < 1) {
					Toast.makeText(getActivity(), "内容不可为空", Toast.LENGTH_SHORT).show();
				} else if (photoSize < 1) {
					submit(null);
				} else {
					upLoadPhoto();
				}
			}
		});

		mEditText = (EditText) view.findViewById(R.id.interact_send_edit);
		mGridView = (GridView) view.findViewById(R.id.interact_send_grid);
		this.initGridView();
		return view;
	}

	// 返回页面时刷新已选图片
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the grid after returning from the preview or the selector, either of which may
		// have changed sBimp.
		mAdapter.update();
	}

	private void initGridView() {
		sBimp = new Bimp();
		mAdapter = new GridAdapter(getActivity(), MAX_PHOTO, sBimp);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ToPreview.start(InteractSendFragment.this, position, MAX_PHOTO, MIN_SIZE, true, sBimp, FROM);
			}
		});
	}

	private void submit(List<String> photos) {
		String content = removeReturn(mEditText.getText().toString());
		// The URLs are joined with commas, so ["a","b"] gives "a,b"; with no photos an empty
		// string is sent.
		String photoStr = "";
		if (photos != null) {
			for (String photo : photos) {
				photoStr += "," + photo;
			}
			if (photoStr.startsWith(",")) {
				photoStr = photoStr.substring(1);
			}
		}

		HttpPracticeInterface.getInstance(getActivity()).interactSend(content, photoStr, new HttpCallbacks() {
			public void onSuccess(Object object) throws JSONException {
				Toast.makeText(getActivity(), "发布成功", Toast.LENGTH_SHORT).show();
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}

			public void onError(String message) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}

			// A network failure is silent here, and the screen stays open.
			public void onNetFailed() {
			}
		});
	}

	/**
	 * A non-cancelable dialog covers the screen until all uploads succeed or one of them fails.
	 */
	private void upLoadPhoto() {
		final CustomProgressDialog dialog = CustomProgressDialog.createDialog(getActivity());
		dialog.setMessage("正在上传图片...");
		dialog.setCancelable(false);
		dialog.show();

		// URLs are kept in the order the photos were selected.
		final List<String> photoStrList = new ArrayList<String>();
		final AtomicInteger uploadedCount = new AtomicInteger();
		// Pre-filled with nulls so that set(index) works whatever order the uploads finish in.
		for (int i = 0; i < sBimp.tempSelectBitmap.size(); i++) {
			photoStrList.add(null);
		}
		for (int i = 0; i < sBimp.tempSelectBitmap.size(); i++) {
			final int index = i;
			ImageItem imageItem = sBimp.tempSelectBitmap.get(i);

			HttpUpLoad upLoad = new HttpUpLoad(getActivity(), false);
			upLoad.uploadImage(imageItem.getImagePath(), new HttpCallbacks() {
				public void onSuccess(Object object) throws JSONException {
					JSONObject jsonObject = (JSONObject) object;
					// Each stored URL is the upload base URL followed by the server's
					// convertfileurl value.
					photoStrList.set(index, Constant.UPLOAD_BASE_URL + jsonObject.getString("convertfileurl"));

					// The post is submitted only once the count of finished uploads equals the count
					// of selected photos.
					if (uploadedCount.incrementAndGet() == sBimp.tempSelectBitmap.size()) {
						dialog.dismiss();

						Message message = handler.obtainMessage();
						message.obj = photoStrList;
						message.what = 0;
						handler.sendMessage(message);
					}
				}

				// Every failed upload dismisses the dialog and sends message 1, so several
				// failures produce several toasts, and the post is then never submitted.
				public void onError(String message) {
					dialog.dismiss();
					handler.sendEmptyMessage(1);
				}

				public void onNetFailed() {
					dialog.dismiss();
					handler.sendEmptyMessage(1);
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 图片上传成功后提交后台
				submit((List<String>) msg.obj);
			} else if (msg.what == 1) {
				Toast.makeText(getActivity(), "图片上传失败，请稍后重试...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private String removeReturn(String text) {
		while (text.startsWith("\n")) {
			text = text.substring(1, text.length());
		}
		while (text.endsWith("\n")) {
			text = text.substring(0, text.length() - 1);
		}
		return text;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 21 with RESULT_OK replaces the whole selection with the returned paths, in
		// the order they were returned.
		if (resultCode == Activity.RESULT_OK && requestCode == 21) {
			List<String> photos = data.getStringArrayListExtra("selector_results");

			sBimp.tempSelectBitmap.clear();
			for (String result : photos) {
				ImageItem takePhoto = new ImageItem(result, false);
				sBimp.tempSelectBitmap.add(takePhoto);
			}
		}
	}
}
