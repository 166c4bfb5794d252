/*
 * Shows one weekly report. The title comes from the intent's "name" extra, and the details are
 * fetched by its "id" extra. On success, the work text, experience text and date range are filled
 * in, and any comma-separated photo paths are put into a grid. Tapping a photo opens
 * PreviewActivity with every path and the tapped position.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.showphoto.GridAdapter;
import com.elleza.ztcnative.common.plugin.showphoto.ImageItem;
import com.elleza.ztcnative.common.plugin.showphoto.PreviewActivity;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTWeeklyDetailFragment extends Fragment {
	private TextView mTitleText;
	private TextView mWorkText;
	private TextView mExperienceText;
	private TextView mDateText;
	private GridView mGridView;
	private List<ImageItem> mPhotos;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_practice_t_weeekly_detail, container, false);
		
		// 返回键
		TextView back = (TextView) rootView.findViewById(R.id.practice_weekly_detail_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		mTitleText = (TextView) rootView.findViewById(R.id.practice_weekly_detail_title);
		mWorkText = (TextView) rootView.findViewById(R.id.practice_weekly_detail_work);
		mExperienceText = (TextView) rootView.findViewById(R.id.practice_weekly_detail_experience);
		mDateText = (TextView) rootView.findViewById(R.id.practice_weekly_detail_time);
		mGridView = (GridView) rootView.findViewById(R.id.practice_weekly_detail_photo);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 生成图片地址
				ArrayList<String> paths = new ArrayList<String>();
				// mPhotos is set only in initGridView. The grid has no items before that runs, so
				// a tap cannot reach this loop earlier.
				for (ImageItem imageitem : mPhotos) {
					paths.add(imageitem.getPath());
				}
				// 传递参数
				Intent intent = new Intent(getActivity(), PreviewActivity.class);
				intent.putExtra("position", position);
				intent.putStringArrayListExtra("paths", paths);
				startActivity(intent);
			}
		});
		
		accessInfo();
		
		return rootView;
	}
	
	/* 网络请求 */
	private void accessInfo() {
		// The title is set from the intent at once, before the request finishes.
		final Intent intent = getActivity().getIntent();
		mTitleText.setText(intent.getStringExtra("name"));
		
		HttpPracticeInterface.getInstance(getActivity()).getTeacherWeeklyDetail(
				intent.getIntExtra("id", 0), new HttpCallbacks() {
					@Override
					public void onSuccess(Object object) throws JSONException {
						if (getActivity() == null) {
							return;
						}
						// 解析json
						JSONObject result = new JSONObject((String)object);
						String startDate = result.getString("startDateStr");
						String endDate = result.getString("endDateStr");
						String work = result.getString("work");
						String experience = result.getString("experience");
						String photos = result.getString("photos");
						// A missing experience arrives as the text "null" and is shown blank. The
						// work and date fields get no such check.
						if(experience.equals("null")){
							experience = "";
						}
						
						// Only a photos string longer than five characters is treated as a list.
						// It is split on commas into paths, and the grid is never built otherwise.
						if(photos.length() > 5) {
							String[] arr = photos.split(",");
							initGridView(arr);
						}
						
						mWorkText.setText(work);
						// Hyphens in both dates are replaced with dots, and the two dates are
						// joined with " -- ".
						mDateText.setText(startDate.replace("-", ".") + " -- " + endDate.replace("-", "."));
						mExperienceText.setText(experience);
					}
					@Override
					public void onError(String errorMsg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onNetFailed() {
					}
		});
	}
	
	private void initGridView(String[] photos) {
		mPhotos = new ArrayList<ImageItem>();
		// Becomes true once any path needs downloading.
		boolean shouldDown = false;
		for (String path : photos) {
			ImageItem imageItem = new ImageItem(path);
			mPhotos.add(imageItem);

			// Each path gets its own HttpDownload bound to a main-looper Handler. Its onlyDown
			// result is OR'd into shouldDown, so one path needing download is enough.
			HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
			shouldDown |= httpDownload.onlyDown(path);
		}

		GridAdapter adapter = new GridAdapter(getActivity(), mPhotos);
		mGridView.setAdapter(adapter);

		// 需要下载图片时更新视图
		if (shouldDown){
			adapter.updateOnUiThread(getActivity());
		}
	}


}
