/*
 * Gives fragments the host activity's image loading and a dp-to-pixel helper.
 */
package com.elleza.videocontroll;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public class BaseFragment extends Fragment {

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Forwards only when the host is a BaseActivity; with another host, or with none after
	 * detaching, the call does nothing.
	 */
	public void runOnUiThreadUpdateImageView(final String url,
											 final ImageView iv) {
		Activity a = getActivity();
		if (a instanceof BaseActivity) {
			((BaseActivity) a).runOnUiThreadUpdateImageView(url, iv);
		}
	}

	public void runOnUiThreadUpdateImageView(final String url,
											 final ImageView iv, final int resId) {
		Activity a = getActivity();
		if (a instanceof BaseActivity) {
			((BaseActivity) a).runOnUiThreadUpdateImageView(url, iv, resId);
		}
	}

	/**
	 * Reads the fragment's own resources, so the fragment must be attached; the arithmetic matches
	 * BaseActivity.toPix.
	 */
	public int toPix(int i) {
		return ContextUtil.dipTopx(getResources().getDisplayMetrics(), i);
	}

}
