/*
 * Shows the comments on one teaching record and lets the user filter them by grade or by who wrote
 * them, using two radio groups. initData reads the ids from the host activity's intent, requests
 * per-category counts to label the buttons, and fetches the full comment list once into
 * mCommentList. Later radio choices filter that cached list locally rather than calling the server
 * again. Checking a button in one group clears the other, and clearCheck's 100 ms guard stops the
 * callbacks that clearing itself fires from wiping out the new choice.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.evaluation.adapter.CommentTeacherDetailAdapter;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CommentTeacherDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTeacherDetailFragment extends Fragment {

	private RadioButton excellentRadio;
	private RadioButton goodRadio;
	private RadioButton fairRadio;
	private RadioButton studentRadio;
	private RadioButton teacherRadio;
	private RadioGroup radioGroup1;
	private RadioGroup radioGroup2;
	private ListView mListView;
	/**
	 * Cache of every fetched comment; each network fetch appends to it, and the radio filters read
	 * from it.
	 */
	private List<CommentTeacherDetail> mCommentList;
	/**
	 * Both ids come from the host activity's intent and default to 0 when the extra is absent.
	 */
	private int teachingId;
	private int teachingFiledId;
	/**
	 * Time of the last clear, used by clearCheck to ignore a second clear that arrives within 100
	 * ms.
	 */
	private long mLastTime;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_teacher_detail,
				container, false);
		excellentRadio = (RadioButton) view
				.findViewById(R.id.comment_teacher_detail_excellent);
		goodRadio = (RadioButton) view
				.findViewById(R.id.comment_teacher_detail_good);
		fairRadio = (RadioButton) view
				.findViewById(R.id.comment_teacher_detail_bad);
		studentRadio = (RadioButton) view
				.findViewById(R.id.comment_teacher_detail_student);
		teacherRadio = (RadioButton) view
				.findViewById(R.id.comment_teacher_detail_colleague);
		mCommentList = new ArrayList<CommentTeacherDetail>();
		radioGroup1 = (RadioGroup) view
				.findViewById(R.id.comment_teacher_detail_radioGroup1);
		// The same listener serves both groups and tells them apart by their child count.
		radioGroup1.setOnCheckedChangeListener(listener);
		radioGroup2 = (RadioGroup) view
				.findViewById(R.id.comment_teacher_detail_radioGroup2);
		radioGroup2.setOnCheckedChangeListener(listener);
		TextView backText = (TextView) view
				.findViewById(R.id.comment_teacher_detail_back);
		backText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mListView = (ListView) view.findViewById(R.id.comment_teacher_detail_list);
		initData();
		return view;
	}
	
	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// checkedId is -1 when a group is being cleared, and findViewById returns null for
			// that id, so radioButton is null for clear events.
			RadioButton radioButton = (RadioButton) getActivity().findViewById(checkedId);
			if (radioButton != null && !radioButton.isChecked()) {
				return;
			}
			// A group with more than three children causes radioGroup2 to be cleared; any other
			// group causes radioGroup1 to be cleared, so only one filter stays selected across the
			// two groups.
			if (group.getChildCount() > 3) {
				clearCheck(radioGroup2);
			} else {
				clearCheck(radioGroup1);
			}
			if (radioButton != null) {
				// initData appends counts such as "(5)" to the labels, so most matches use
				// contains. The all-option label is matched exactly, so it must carry no suffix.
				String radioText = radioButton.getText().toString();
				if (radioText.equals("全部")) {
					// Grade filters pass level 1, 0 or -1, and source filters pass userType 0 or
					// 1. -2 marks the filter not in use, and both at -2 shows everything.
					getCommentDetail(-2, -2,false);
				} else if (radioText.contains("好评")) {
					getCommentDetail(1, -2,false);
				} else if (radioText.contains("中评")) {
					getCommentDetail(0, -2,false);
				} else if (radioText.contains("差评")) {
					getCommentDetail(-1, -2,false);
				} else if (radioText.contains("学生")) {
					getCommentDetail(-2, 0,false);
				} else if (radioText.contains("同事")) {
					getCommentDetail(-2, 1,false);
				}
			}
		}
	};
	
	/**
	 * When one selection clears the other group, the clear fires this listener again, and it would
	 * clear the group just chosen. Because that second call comes within 100 ms, it is skipped.
	 */
	private void clearCheck(RadioGroup radioGroup ){
		if((System.currentTimeMillis()-mLastTime) > 100){
			mLastTime = System.currentTimeMillis();
			radioGroup.clearCheck();
		}
	}
	
	/**
	 * The count request and the list request below are sent one after another, and their callbacks
	 * may arrive in either order.
	 */
	private void initData() {
		Intent intent = getActivity().getIntent();
		teachingId = intent.getIntExtra("teachingId", 0);
		teachingFiledId = intent.getIntExtra("filedId", 0);
		HttpEvaluationInterface.getInstance(getActivity()).
			teacherCommentDetailCount(teachingId, teachingFiledId,
					new HttpCallbacks() {

						@Override
						public void onSuccess(Object object)
								throws JSONException {
							JSONObject jsonObject = new JSONObject(
									(String) object);
							// These five counts only change button labels. They are not used in
							// filtering.
							int student = jsonObject.getInt("Student");
							int teacher = jsonObject.getInt("Teacher");
							int excellent = jsonObject.getInt("Positive");
							int good = jsonObject.getInt("Moderate");
							int fair = jsonObject.getInt("Negative");
							studentRadio.setText("学生评价("+student+")");
							teacherRadio.setText("同事评价("+teacher+")");
							excellentRadio.setText("好评("+excellent+")");
							goodRadio.setText("中评("+good+")");
							fairRadio.setText("差评("+fair+")");
						}

						@Override
						public void onNetFailed() {

						}

						@Override
						public void onError(String e) {
							Toast.makeText(getActivity(),
									e, Toast.LENGTH_LONG).show();
						}
					});
		// isFirst forces a network fetch even though mCommentList already exists.
		getCommentDetail(-2, -2,true);
	}
	
	/**
	 * When not the first call and the cache exists, it filters locally and swaps in a new adapter.
	 * Otherwise it fetches from the server and appends the results to the cache.
	 */
	private void getCommentDetail(int level,int userType,boolean isFirst){
		if(!isFirst && mCommentList != null){
			List<CommentTeacherDetail> list = new ArrayList<CommentTeacherDetail>();
			if(level == -2 && userType == -2){
				// With no filter the cache itself goes to the adapter, not a copy.
				list = mCommentList;
			}else{
				for(int i = 0;i < mCommentList.size();i++){
					// An entry is kept if its grade equals level or its source equals userType.
					// For level 1 with userType -2, the grade test picks out the positive
					// comments.
					if(level == mCommentList.get(i).getGrade()){
						list.add(mCommentList.get(i));
					}else if(userType == mCommentList.get(i).getFrom()){
						list.add(mCommentList.get(i));
					}
				}
			}
			CommentTeacherDetailAdapter adapter = new CommentTeacherDetailAdapter(getActivity(),
					list);
			mListView.setAdapter(adapter);
		}else{
			// The request carries the teaching ids and the level and userType filters; the first
			// fetch passes -2 for both.
			HttpEvaluationInterface.getInstance(getActivity()).teacherCommentDetail(
					-2, Integer.MAX_VALUE, teachingId, teachingFiledId, level, userType
					, new HttpCallbacks() {
					
					@Override
					public void onSuccess(Object object) throws JSONException {
						JSONArray jsonArray = new JSONArray((String) object);
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							int level = jsonObject.getInt("level");
							int userType = jsonObject.getInt("userType");
							String content = jsonObject.getString("content");
							// createTime is formatted as epoch milliseconds, because
							// SimpleDateFormat.format accepts a Number as a millisecond time.
							long dateRaw = jsonObject.getLong("createTime");
							// Only month and day are shown, so comments from different years can
							// look the same.
							SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
							String date = format.format(dateRaw);
							CommentTeacherDetail ctd = new CommentTeacherDetail(
									level, content, date, userType);
							// Results add to the cache rather than replacing it, so the local
							// filters see every comment fetched so far.
							mCommentList.add(ctd);
						}
						CommentTeacherDetailAdapter adapter = new CommentTeacherDetailAdapter(getActivity(),
								mCommentList);
						mListView.setAdapter(adapter);
					}
					
					@Override
					public void onNetFailed() {
						
					}
					
					@Override
					public void onError(String e) {
						Toast.makeText(getActivity(), e, Toast.LENGTH_LONG).show();
					}
				});
		}
	}
}
