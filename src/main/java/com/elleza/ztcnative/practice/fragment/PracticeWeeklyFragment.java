/*
 * Shows a student's own weekly journals as a list, loaded from the server when the view is
 * created. Both the new-journal button and a tap on a row open the add-journal activity for a
 * result. A tap also passes that week's start and end dates. Any OK result from either launch
 * reloads the whole list.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.practice.activity.PracticeAddWeeklyActivity;
import com.elleza.ztcnative.practice.adapter.PracticeWeeklyAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeWeeklyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 学生读写周记首页显示用的Fragment */
public class PracticeWeeklyFragment extends Fragment {

	/**
	 * Public keys so the add-journal activity can read the week it was opened for; a new journal
	 * is launched without them.
	 */
	public static final String EXTRA_START_DATE = "ztc.weekly.start";
	public static final String EXTRA_END_DATE = "ztc.weekly.end";

	/**
	 * Shared by both launches, so onActivityResult cannot tell a new journal from an edited one
	 * and refreshes in either case.
	 */
	private final int REQUEST_CODE = 1;
	
	private ListView mListView;
	private List<PracticeWeeklyModel> mList;

	public PracticeWeeklyFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_practice_weekly,
				container, false);

		// 返回按钮
		TextView backText = (TextView) view
				.findViewById(R.id.practice_weekly_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// 新建周记的按钮
		LinearLayout linearLayout = (LinearLayout) view
				.findViewById(R.id.practice_weekly_new);
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PracticeAddWeeklyActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		// Created before the first request because the success callback clears and fills it.
		mList = new ArrayList<PracticeWeeklyModel>();
		mListView = (ListView) view.findViewById(R.id.practice_weekly_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), PracticeAddWeeklyActivity.class);
				intent.putExtra(EXTRA_START_DATE, mList.get(position).getStartDate());
				intent.putExtra(EXTRA_END_DATE, mList.get(position).getEndDate());
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		
		//查询周记数据
		accessData();

		return view;
	}
	
	/** 查询数据的方法 */
	private void accessData() {
		HttpPracticeInterface.getInstance(getActivity()).getWeeklyList("" , Integer.MAX_VALUE , new HttpCallbacks() {
			
			@Override
			public void onSuccess(Object object) throws JSONException {
				// Here the response is a top-level JSON array of weeks, each needing startDateStr,
				// endDateStr and lastUpdateTimeStr.
				JSONArray jsonArray = new JSONArray((String) object);
				mList.clear();
				
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String startDateStr = jsonObject.getString("startDateStr");
					String endDateStr = jsonObject.getString("endDateStr");
					String lastUpdateTimeStr = jsonObject.getString("lastUpdateTimeStr");
					
					PracticeWeeklyModel model = new PracticeWeeklyModel(startDateStr , endDateStr , lastUpdateTimeStr);
					mList.add(model);
				}
				
				// A new adapter is built on each success, given the refilled list and the string
				// stored under "practice_startDate" through FileUtil.getStrFromSp.
				String startDate = FileUtil.getStrFromSp(getActivity(), "practice_startDate");
				PracticeWeeklyAdapter adapter = new PracticeWeeklyAdapter(getActivity() , mList , startDate);
				mListView.setAdapter(adapter);
			}
			
			@Override
			public void onNetFailed() {
			}
			
			@Override
			public void onError(String error) {
				Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			//刷新数据
			accessData();
		}
	}
}
