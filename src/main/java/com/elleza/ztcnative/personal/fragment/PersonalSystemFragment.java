/*
 * Builds the settings screen: a message switch persisted in shared preferences, links to the about
 * and suggestion screens, a version check, a cache size readout with a clear action, and logout.
 * getFolderSize and deletePhotoFolder both work on the app's cache directory at a fixed path.
 * Clearing refreshes clearText with the new size. Logout is confirmed through a dialog whose
 * positive button runs loginOutListener.
 */
package com.elleza.ztcnative.personal.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.plugin.easemob.EasemobUtil;
import com.elleza.ztcnative.common.plugin.updateAPK.CheckVersion;
import com.elleza.ztcnative.common.plugin.updateAPK.MIUIToastUtil;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.login.activity.LoginActivity;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.personal.activity.PersonalAboutActivity;
import com.elleza.ztcnative.personal.activity.PersonalSuggestActivity;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;

public class PersonalSystemFragment extends Fragment {

	/**
	 * Kept as a field so deletePhotoFolder can rewrite the size after clearing.
	 */
	private TextView clearText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_personal_system,
				container, false);

		TextView backText = (TextView) view
				.findViewById(R.id.personal_system_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Mode 0 is Context.MODE_PRIVATE. The switch defaults to on when the key has never been
		// written.
		SharedPreferences sp = getActivity().getSharedPreferences(
				"com.lgx.ztc", 0);
		Switch messageSwitch = (Switch) view
				.findViewById(R.id.personal_system_messageSwitch);
		messageSwitch.setChecked(sp.getBoolean("personal_system_message", true));
		messageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences sp = getActivity().getSharedPreferences(
						"com.lgx.ztc", 0);
				// apply writes to disk in the background, so toggling does not block the UI
				// thread.
				sp.edit().putBoolean("personal_system_message", isChecked)
						.apply();
			}
		});

		RelativeLayout aboutLayout = (RelativeLayout) view
				.findViewById(R.id.personal_system_about);
		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(), PersonalAboutActivity.class));
			}
		});

		RelativeLayout suggestLayout = (RelativeLayout) view
				.findViewById(R.id.personal_system_suggest);
		suggestLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().startActivity(
						new Intent(getActivity(),
								PersonalSuggestActivity.class));
			}
		});

		RelativeLayout updateLayout = (RelativeLayout) view
				.findViewById(R.id.personal_system_update);
		updateLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckVersion checkVersion = new CheckVersion(getActivity(),
						new Handler(Looper.getMainLooper()));
				checkVersion.start(true);

				MIUIToastUtil toastUtil = new MIUIToastUtil();
				// If the float-window permission check fails, a dialog is shown after the version
				// check has already been started, not instead of it.
				if (!toastUtil.isFloatWindowOpAllowed(getActivity())) {
					toastUtil.showDialog();
				}
			}
		});

		clearText = (TextView) view
				.findViewById(R.id.personal_system_clearText);
		// The size is computed once when the view is built, and again only after a clear.
		clearText.setText(getFolderSize());

		RelativeLayout clearLayout = (RelativeLayout) view
				.findViewById(R.id.personal_system_clear);
		clearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePhotoFolder();
			}
		});

		Button loginOutButton = (Button) view
				.findViewById(R.id.personal_loginOut_button);
		loginOutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setCustomTitle(DialogCustomTitle.getCustomTitle(
						getActivity(), "温馨提示"));
				builder.setMessage("是否确定退出?");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", loginOutListener);
				builder.show();
			}
		});

		return view;
	}

	// "确定"按钮的监听事件
	DialogInterface.OnClickListener loginOutListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// NEW_TASK with CLEAR_TASK empties the existing task, so the login screen becomes its
			// only activity and back cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getActivity().startActivity(intent);

			// Preferences are cleared and the chat session is logged out before the server logout.
			// The server logout's callbacks all ignore the result, so logout completes locally
			// even if the request fails.
			FileUtil.cleanSp(getActivity());

			EasemobUtil.getInstance(getActivity()).dealLogout();

			HttpLoginInterface.getInstance(getActivity()).loginOut(
					new HttpCallbacks() {

						@Override
						public void onSuccess(Object object)
								throws JSONException {

						}

						@Override
						public void onError(String message) {

						}

						@Override
						public void onNetFailed() {

						}
					});
		}
	};

	private String getFolderSize() {

		long size = 0;
		// Trimming the last character drops the trailing slash, leaving the cache directory path
		// without it.
		File cacheDir = new File("/data/data/com.elleza.ztcnative/cache/"
				.substring(0,
						"/data/data/com.elleza.ztcnative/cache/".length() - 1));
		if (cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles();
			// Only direct children are summed, so a subdirectory adds its own File.length rather
			// than the size of its contents.
			for (File file : files) {
				size += file.length();
			}
		}

		DecimalFormat df = new DecimalFormat("0.00");
		// Bytes become megabytes with two decimals. For example, 1572864 bytes / 1048576 = 1.5,
		// shown as "1.50MB". A directory that is missing or not a directory gives "0.00MB".
		String fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";

		return fileSizeString;
	}

	private void deletePhotoFolder() {
		// The clear runs on the calling thread between show and dismiss, and then the size text is
		// recomputed.
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在清理...");
		dialog.show();

		File cacheDir = new File("/data/data/com.elleza.ztcnative/cache/"
				.substring(0,
						"/data/data/com.elleza.ztcnative/cache/".length() - 1));
		if (cacheDir.isDirectory()) {
			File[] files = cacheDir.listFiles();
			for (File file : files) {
				deleteRecursively(file);
			}
		}
		dialog.dismiss();
		clearText.setText(getFolderSize());
	}

	/**
	 * Children are deleted first because File.delete removes a directory only when it is empty. A
	 * null listing skips the loop, and the delete is still attempted.
	 */
	private void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}
}
