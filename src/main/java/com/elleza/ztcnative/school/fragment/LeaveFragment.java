/*
 * Shows the student's own leave requests in a list. The user can open one in a detail screen,
 * create a new one, or close the host activity from the back control. onCreateView wires the
 * listeners, attaches a fresh LeaveStudentAdapter, and then calls accessData, which fills the
 * adapter's model list from the server's JSON reply. A request created in LeaveAddActivity comes
 * back through onActivityResult and is put at the top of that same list. The adapter's model list
 * is therefore the one state that every path reads and writes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.login.http.HttpLoginInterface;
import com.elleza.ztcnative.school.activity.LeaveAddActivity;
import com.elleza.ztcnative.school.activity.LeaveDetailActivity;
import com.elleza.ztcnative.school.adapter.LeaveStudentAdapter;
import com.elleza.ztcnative.school.model.LeaveStudentModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假Fragment
 */
public class LeaveFragment extends Fragment {
	/**
	 * Backs the ListView; it is created in onCreateView before accessData runs, so the network
	 * callback always has a list to append to.
	 */
	private LeaveStudentAdapter mAdapter;
	/**
	 * Request code for the add screen; onActivityResult matches it to know that the returned
	 * intent carries a new model.
	 */
	private static final int REQUEST_ADD = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_leave, container,
				false);
		// 返回事件
		TextView backText = (TextView) view.findViewById(R.id.school_leave_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 新建请假条事件
		LinearLayout newLinear = (LinearLayout) view
				.findViewById(R.id.school_leave_new);
		newLinear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Started for a result so the newly created request can be inserted into the list
				// without reloading it from the server.
				startActivityForResult(new Intent(getActivity(),
						LeaveAddActivity.class), REQUEST_ADD);
			}
		});
		// 设置点击条目事件
		ListView listView = (ListView) view
				.findViewById(R.id.school_leave_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						LeaveDetailActivity.class);
				// The row position indexes the adapter's model list directly, so list order must
				// match row order; the whole model travels as a Serializable extra under "model".
				intent.putExtra("model", (Serializable) mAdapter.getModels().get(position));
				startActivity(intent);
			}
		});
		// 填充数据
		mAdapter = new LeaveStudentAdapter(getActivity());
		// The adapter is attached before accessData runs, because the callback appends into it and
		// then notifies it.
		listView.setAdapter(mAdapter);
		accessData();

		return view;
	}
	
	// 获取数据
	private void accessData() {
		// Requests the list in one call; the middle argument is Integer.MAX_VALUE and all three
		// values are passed as given. Each successful reply appends to the existing models, so a
		// second call would list every entry again.
		HttpLoginInterface.getInstance(getActivity()).leaveList(-1, 2147483647, -1,
				new HttpCallbacks() {
					@Override
					public void onSuccess(Object object) throws JSONException {
						// The reply is a JSON array string; a missing key makes getInt or
						// getString throw JSONException out of onSuccess.
						JSONArray jsonArray = new JSONArray((String) object);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							LeaveStudentModel model = new LeaveStudentModel();
							model.setId(jsonObject.getInt("id"));
							model.setTeacherName(jsonObject
									.getString("teacherName"));
							model.setTitle(jsonObject
									.getString("title"));
							model.setContent(jsonObject
									.getString("content"));
							model.setPhoto(jsonObject.getString("picUrls"));
							model.setCreateTime(jsonObject
									.getString("lastUpdateTimeStr"));
							model.setStatues(jsonObject
									.getInt("approvalStatus"));
							model.setStartTime(jsonObject
									.getString("startTimeStr"));
							model.setEndTime(jsonObject
									.getString("endTimeStr"));
							// Every entry loaded here is tagged with leave type 1 rather than a
							// value taken from the reply.
							model.setLeaveType(1);
							mAdapter.getModels().add(model);
						}
						// Notifies once after the loop, so the list redraws a single time for the
						// whole batch.
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(String message) {
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onNetFailed() {
					}
				});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed returns from the add screen leave the list unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_ADD:
			// Index 0 puts the new request first; the returned intent is expected to carry a
			// LeaveStudentModel under "model".
			mAdapter.getModels().add(0,
					(LeaveStudentModel) data.getSerializableExtra("model"));
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
