/*
 * Lists the current semester in a ListView whose adapter can switch display type from a radio
 * group. The adapter is built over mList right away, and the semester request later clears and
 * refills that same list instance, then redraws the rows. A change of radio selection passes the
 * chosen button's label and the list to the adapter's changeType. The back text finishes the host
 * activity.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Fragment;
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
import com.elleza.ztcnative.evaluation.adapter.CommentTeacherAdapter;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentTeacherFragment extends Fragment {
	private ListView mListView;
	private CommentTeacherAdapter mAdapter;
	/**
	 * Shared with mAdapter by reference, so changes made in the request callback show up once the
	 * views are redrawn.
	 */
	private List<String> mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_teacher,
				container, false);
		mListView = (ListView) view.findViewById(R.id.comment_teacher_list);
		mList = new ArrayList<String>();
		// Called before the adapter exists; the callback only touches mList and mListView, both
		// assigned above.
		getCurrentSystem();
		mAdapter = new CommentTeacherAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		TextView textView = (TextView) view.findViewById(R.id.comment_teacher_back);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.comment_teacher_radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks the button up from the group's current checked id rather than the
				// checkedId argument, and searches the whole activity's view tree.
				RadioButton radioButton = (RadioButton) getActivity().findViewById(radioGroup.getCheckedRadioButtonId());
				mAdapter.changeType(radioButton.getText().toString(),mList);
			}
		});
		return view;
	}
	
	private void getCurrentSystem(){
		HttpEvaluationInterface.getInstance(getActivity()).getCurrentSemester(
				new HttpCallbacks() {
					@Override
					public void onSuccess(Object object)
							throws JSONException {
						// Clearing first keeps repeated successes to a single semester entry.
						mList.clear();
						JSONObject jsonObject = new JSONObject((String) object);
						String term = jsonObject.getString("termStr");
						String semesterName = jsonObject
								.getString("semesterName");
						// The term and semester strings are joined with no separator.
						mList.add(term + semesterName);
						// Redraws the rows so the adapter, which holds this same list, shows the
						// new entry.
						mListView.invalidateViews();
					}

					@Override
					public void onNetFailed() {

					}

					@Override
					public void onError(String e) {
						Toast.makeText(getActivity(), e, Toast.LENGTH_LONG)
								.show();
					}
				});
	}
	

}
