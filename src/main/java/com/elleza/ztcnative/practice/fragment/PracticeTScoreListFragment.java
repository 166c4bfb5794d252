/*
 * Shows a paged list of students' internship scores, set up by the "menu" extra of the host
 * activity's intent. That extra picks the title, the item click handler and a type number from 0
 * to 3. The type number is both the query type sent to the server and the request code for detail
 * screens. accessInfo fetches PAGE_SIZE rows after the cursor mLastId and appends parsed models to
 * the adapter's list; onLoadingMore asks for another page only when the last one was full.
 * onActivityResult patches the matching rows in place by student id when a detail screen returns
 * RESULT_OK.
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
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.ui.OnRefreshListener;
import com.elleza.ztcnative.common.ui.RefreshListView;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.practice.activity.PracticeTScoreAllActivity;
import com.elleza.ztcnative.practice.activity.PracticeTScoreComListActivity;
import com.elleza.ztcnative.practice.activity.PracticeTScoreTeacherActivity;
import com.elleza.ztcnative.practice.adapter.PracticeTeacherScoreAdapter;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;
import com.elleza.ztcnative.practice.model.PracticeTeacherScoreModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTScoreListFragment extends Fragment implements OnRefreshListener {
	private RefreshListView mListView;
	private PracticeTeacherScoreAdapter mAdapter;
	/**
	 * Paging cursor: the "id" of the last row parsed, sent with the next request. It starts at 0
	 * for the first page.
	 */
	private int mLastId = 0;
	/**
	 * Set by initViewByIntent from 0 to 3. The teacher and performance handlers also reuse it as
	 * the request code, so its values 1 and 2 must keep matching the branches in onActivityResult.
	 */
	private int mNetworkType = 0;
	private final int PAGE_SIZE = 20;
	/**
	 * Row count of the latest response. It stays 0 until the first response arrives.
	 */
	private int mJsonLength;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_practice_t_score_list, container, false);
		
		// 返回键
		TextView back = (TextView) rootView.findViewById(R.id.practice_score_list_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// 列表
		mListView = (RefreshListView) rootView.findViewById(R.id.practice_score_list_listView);
		mListView.setOnRefreshListener(this);
		mListView.setRefreshType(1);
		// The adapter starts empty; accessInfo appends to the list the adapter returns from
		// getModels, and the click handlers and onActivityResult read it by position or id.
		List<PracticeTeacherScoreModel> models = new ArrayList<PracticeTeacherScoreModel>();
		mAdapter = new PracticeTeacherScoreAdapter(getActivity(), models);
		mListView.setAdapter(mAdapter);
		
		// 标题
		TextView title = (TextView) rootView.findViewById(R.id.practice_score_list_title);
		initViewByIntent(title);
		
		return rootView;
	}
	
	private void initViewByIntent(TextView title) {
		Intent intent = getActivity().getIntent();
		String menu = intent.getStringExtra("menu");
		// Unknown menu values hit the default case, which keeps type 0 and attaches no click
		// handler, yet a type-0 load is still requested below.
		switch (menu) {
		case "company":
			title.setText("实习单位评价");
			mListView.setOnItemClickListener(companyListener);
			mNetworkType = 0;
			break;
		case "teacher":
			title.setText("校内指导老师评价");
			mListView.setOnItemClickListener(teacherListener);
			mNetworkType = 1;
			break;
		case "performance":
			title.setText("实习表现综合考核成绩");
			mListView.setOnItemClickListener(performanceListener);
			mNetworkType = 2;
			break;
		case "all":
			title.setText("顶岗实习总评成绩");
			mListView.setOnItemClickListener(allListener);
			mNetworkType = 3;
			break;
		default:
			break;
		}
		accessInfo(mNetworkType, false);
	}
	
	/* 网络请求 */
	private void accessInfo(int type, final boolean loadingMore) {
		HttpPracticeInterface.getInstance(getActivity()).getScoreList(
				PAGE_SIZE, mLastId, type, !loadingMore,
				new HttpCallbacks() {
					@Override
					public void onSuccess(Object object) throws JSONException {
						// The response can arrive after the fragment has left its activity;
						// without this check the Toast and getIntent calls below would have no
						// activity to use.
						if (getActivity() == null) {
							return;
						}
						// 解析json
						JSONArray jsonArray = new JSONArray((String)object);
						mJsonLength = jsonArray.length();
						
						// Only a load-more request reports "no more data" on an empty page. An
						// empty first page takes the else branch, adds nothing and just refreshes
						// the list.
						if(loadingMore && mJsonLength==0) {
							Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
							mListView.hideFooterView();
						}
						else {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject result = jsonArray.getJSONObject(i);
								
								PracticeTeacherScoreModel model = new PracticeTeacherScoreModel();
								// Overwritten on every row, so after the loop it holds the last
								// row's "id", not its studentId. That becomes the cursor for the
								// next page.
								mLastId = result.getInt("id");
								model.setId(result.getInt("studentId"));
								model.setName(result.getString("studentName"));
								model.setPhoto(UtilFunction.getSmallPhoto(result.getString("studentPhoto")));
								model.setType(getActivity().getIntent().getStringExtra("menu"));
								// Missing values arrive as the text "null". getScore turns them
								// into -1 and getContent into an empty string, so the detail
								// screens can tell "not scored" apart from real values.
								model.setCompanyScore(getScore(result.getString("companyScore")));
								model.setCompanyContent(getContent(result.getString("companyFile")));
								model.setTeacherScore(getScore(result.getString("teacherScore")));
								model.setTeacherContent(getContent(result.getString("teacherReport")));
								model.setTeacherSignature(getContent(result.getString("teacherSignature")));
								model.setPerformanceScore(getScore(result.getString("generalScore")));
								model.setPerformanceContent(getContent(result.getString("generalReport")));
								model.setPerformanceSignature(getContent(result
										.getString("generalTeacherSignature")));
								model.setAllScore(getScore(result.getString("wholeScore")));
								model.setAllSignature(getContent(result.getString("wholeTeacherSignature")));
								model.setIsConfirm(result.getInt("isSubmit"));
								mAdapter.getModels().add(model);
							}
							mListView.hideFooterView();
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onError(String errorMsg) {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
						mListView.hideFooterView();
					}

					@Override
					public void onNetFailed() {
						mListView.hideFooterView();
					}
				});
	}
	
	/**
	 * Parses a score field, returning -1 for the text "null"; for example, "85" gives 85. Any
	 * other non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	private int getScore(String str) {
		int score = -1;
		if(!str.equals("null"))
			score = Integer.valueOf(str);
		return score;
	}
	/**
	 * Returns the field unchanged, or an empty string when it is the text "null".
	 */
	private String getContent(String str) {
		String content = "";
		if(!str.equals("null"))
			content = str;
		return content;
	}
	
	/* 监听器 */
	private AdapterView.OnItemClickListener companyListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one ahead of the model list, so the row at position 1 is model 0.
			PracticeTeacherScoreModel model = mAdapter.getModels().get(position - 1);
			// A company score of -1 (none) or 0 leaves the click with no effect. Only a positive
			// score opens the company detail, which is started without waiting for a result.
			if(model.getCompanyScore() > 0) {
				Intent intent = new Intent(getActivity(), PracticeTScoreComListActivity.class);
				intent.putExtra("name", model.getName());
				intent.putExtra("id", model.getId());
				startActivity(intent);
			}
		}
	};
	private AdapterView.OnItemClickListener teacherListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PracticeTeacherScoreModel model = mAdapter.getModels().get(position - 1);

			Intent intent = new Intent(getActivity(), PracticeTScoreTeacherActivity.class);
			intent.putExtra("name", model.getName());
			intent.putExtra("id", model.getId());
			intent.putExtra("score", model.getTeacherScore());
			intent.putExtra("content", model.getTeacherContent());
			intent.putExtra("from", "teacher");
			// Here mNetworkType is 1, which onActivityResult reads as a teacher comment.
			startActivityForResult(intent, mNetworkType);
		}
	};
	private AdapterView.OnItemClickListener performanceListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PracticeTeacherScoreModel model = mAdapter.getModels().get(position - 1);
			
			Intent intent = new Intent(getActivity(), PracticeTScoreTeacherActivity.class);
			intent.putExtra("name", model.getName());
			intent.putExtra("id", model.getId());
			intent.putExtra("score", model.getPerformanceScore());
			intent.putExtra("content", model.getPerformanceContent());
			intent.putExtra("from", "performance");
			// Here mNetworkType is 2, matching the performance branch of onActivityResult.
			startActivityForResult(intent, mNetworkType);
		}
	};
	private AdapterView.OnItemClickListener allListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PracticeTeacherScoreModel model = mAdapter.getModels().get(position - 1);
			
			Intent intent = new Intent(getActivity(), PracticeTScoreAllActivity.class);
			intent.putExtra("id", model.getId());
			intent.putExtra("name", model.getName());
			intent.putExtra("allScore", model.getAllScore());
			intent.putExtra("allSignature", model.getAllSignature());
			intent.putExtra("isConfirm", model.getIsConfirm());
			intent.putExtra("companyScore", model.getCompanyScore());
			intent.putExtra("companyContent", model.getCompanyContent());
			intent.putExtra("teacherScore", model.getTeacherScore());
			intent.putExtra("teacherContent", model.getTeacherContent());
			intent.putExtra("teacherSignature", model.getTeacherSignature());
			intent.putExtra("performanceScore", model.getPerformanceScore());
			intent.putExtra("performanceContent", model.getPerformanceContent());
			intent.putExtra("performanceSignature", model.getPerformanceSignature());
			// A literal 3, equal to the type set for "all". The result only marks the row as
			// confirmed.
			startActivityForResult(intent, 3);
		}
	};

	/**
	 * Pull-down refresh is left empty, so rows are only ever appended, never reloaded.
	 */
	@Override
	public void onDownPullRefresh() {
		
	}

	@Override
	public void onLoadingMore() {
		// 判断有无更多数据
		if(mJsonLength < PAGE_SIZE) {
			mListView.hideFooterView();
		}
		else {
			accessInfo(mNetworkType, true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed detail screens change nothing.
		if(resultCode == Activity.RESULT_OK) {
			// 指导老师点评
			if(requestCode == 1) {
				// A missing id defaults to 0. Every model with that student id is updated, not
				// just the first one.
				int tStudentId = data.getIntExtra("id", 0);
				for(PracticeTeacherScoreModel model: mAdapter.getModels()) {
					if(model.getId() == tStudentId) {
						model.setTeacherContent(data.getStringExtra("content"));
						model.setTeacherScore(data.getIntExtra("score", 0));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			if(requestCode == 2) {
				int pStudentId = data.getIntExtra("id", 0);
				for(PracticeTeacherScoreModel model: mAdapter.getModels()) {
					if(model.getId() == pStudentId) {
						model.setPerformanceContent(data.getStringExtra("content"));
						model.setPerformanceScore(data.getIntExtra("score", 0));
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			// 总评成绩确认
			if(requestCode == 3) {
				int allStudentId = data.getIntExtra("id", 0);
				for(PracticeTeacherScoreModel model: mAdapter.getModels()) {
					if(model.getId() == allStudentId) {
						// Confirmation is set locally to 1 without asking the server again.
						model.setIsConfirm(1);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}


}
