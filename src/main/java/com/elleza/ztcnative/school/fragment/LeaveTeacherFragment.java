/*
 * Lists leave requests for a teacher, uses a radio group to switch the adapter between two views,
 * and opens a detail screen to act on one request. accessData loads every request into the
 * adapter's model list and then calls updateView(0). The radio group calls updateView(1) for the
 * resolved button and updateView(0) otherwise. When LeaveTeacherDetailActivity returns a decided
 * model, onActivityResult copies its status and reply onto the entry with the same id and
 * refreshes with updateView(0).
 */
package com.elleza.ztcnative.school.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.activity.LeaveTeacherDetailActivity;
import com.elleza.ztcnative.school.adapter.LeaveTeacherAdapter;
import com.elleza.ztcnative.school.model.LeaveTeacherModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端请假信息
 */
public class LeaveTeacherFragment extends Fragment {

	/**
	 * Holds every loaded model; both the network callback and the detail result write into its
	 * model list.
	 */
	private LeaveTeacherAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_leave_teacher,
				container, false);
		// 返回事件
		TextView backText = (TextView) view
				.findViewById(R.id.school_leave_teacher_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.school_leave_teacher_radioGroup);
		// 切换待批和已批事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The resolved button selects 1; any other checked id selects 0.
				if (checkedId == R.id.school_leave_teacher_resolved) {
					mAdapter.updateView(1);
				} else {
					mAdapter.updateView(0);
				}
			}
		});
		// 填充数据
		mAdapter = new LeaveTeacherAdapter(getActivity());
		ListView listView = (ListView) view
				.findViewById(R.id.school_leave_teacher_list);
		listView.setAdapter(mAdapter);
		// 设置点击列表事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						LeaveTeacherDetailActivity.class);
				// The model at the clicked row is passed under "model", the key
				// LeaveTeacherDetailFragment reads back from its activity's intent.
				intent.putExtra("model",
						(LeaveTeacherModel) mAdapter.getItem(position));
				// Request code 0 is the only one onActivityResult acts on.
				startActivityForResult(intent, 0);
			}
		});

		accessData();

		return view;
	}
	
	// 获取数据
	private void accessData() {
		// Same request arguments as the student list, the middle one being Integer.MAX_VALUE; each
		// successful reply appends to the existing models rather than replacing them.
		HttpLoginInterface.getInstance(getActivity()).leaveList(-1, 2147483647, -1,
				new HttpCallbacks() {
					@Override
					public void onSuccess(Object object) throws JSONException {
						// A missing key in any element makes getInt or getString throw
						// JSONException out of onSuccess, so updateView(0) below is not reached.
						JSONArray jsonArray = new JSONArray((String) object);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							LeaveTeacherModel model = new LeaveTeacherModel();
							model.setId(jsonObject.getInt("id"));
							model.setStatues(jsonObject
									.getInt("approvalStatus"));
							model.setName(jsonObject.getString("realName"));
							model.setMajor(jsonObject.getString("majorName"));
							model.setClassName(jsonObject
									.getString("className"));
							model.setType(jsonObject.getString("title"));
							model.setStartTime(jsonObject
									.getString("startTimeStr"));
							model.setEndTime(jsonObject
									.getString("endTimeStr"));
							model.setCreateTime(jsonObject
									.getString("lastUpdateTimeStr"));
							model.setContent(jsonObject.getString("content"));
							model.setImages(jsonObject.getString("picUrls"));
							// The reply can come through as the literal text "null"; the detail
							// screen filters that out before showing it.
							model.setReply(jsonObject.getString("reply"));
							mAdapter.getModels().add(model);
						}
						// Refreshes with 0 only after the whole array is parsed, so the list
						// redraws once per reply.
						mAdapter.updateView(0);
					}

					@Override
					public void onError(String message) {
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onNetFailed() {
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			LeaveTeacherModel resultModel = (LeaveTeacherModel) data
					.getSerializableExtra("model");
			// Matches by id rather than by object, stops at the first match, and changes nothing
			// if no entry has that id.
			for (LeaveTeacherModel model : mAdapter.getModels()) {
				if (model.getId() == resultModel.getId()) {
					model.setStatues(resultModel.getStatues());
					model.setReply(resultModel.getReply());
					break;
				}
			}
			// Refreshes with 0, the same call made after loading, so the changed status and reply
			// are taken into account.
			mAdapter.updateView(0);
		}
	}
}
