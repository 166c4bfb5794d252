/*
 * Shows the student's course and teacher comment entries under the current semester in an
 * expandable list. addData requests the current semester and builds the single group title, then
 * calls getCommentList, which parses the comments into one child group and attaches the adapter.
 * The adapter is only set after both requests succeed, so the two lists it reads are filled in
 * that order. Tapping a child opens CommentStudentDetailActivity with its teacher and course ids,
 * or shows a toast when the entry has no comments.
 */
package com.elleza.ztcnative.evaluation.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.evaluation.activity.CommentStudentDetailActivity;
import com.elleza.ztcnative.evaluation.adapter.CommentStudentAdapter;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;
import com.elleza.ztcnative.evaluation.model.CommentStudent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentStudentFragment extends Fragment {
	private ExpandableListView mListView;
	/**
	 * Group titles for the expandable list; it only ever holds one entry, the current semester.
	 */
	private List<String> mSemesterList;
	/**
	 * Children per group, indexed in step with mSemesterList, so index 0 holds every comment
	 * entry.
	 */
	private List<List<CommentStudent>> mChildList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment_student,
				container, false);
		TextView backText = (TextView) view
				.findViewById(R.id.comment_student_back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mListView = (ExpandableListView) view
				.findViewById(R.id.comment_student_expandableListView);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The listener only fires once getCommentList has set the adapter, and that step
				// also assigns mChildList, so the list is filled by the time a child can be
				// tapped.
				CommentStudent commentStudent = mChildList.get(groupPosition)
						.get(childPosition);
				// A count of zero or below shows a toast instead of opening a detail screen that
				// would have nothing to list.
				if (commentStudent.getCount() < 1) {
					Toast.makeText(getActivity(), "暂无评论", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(new Intent(getActivity(),
							CommentStudentDetailActivity.class));
					// The detail activity receives only these two ids as extras and must load its
					// own data from them.
					intent.putExtra("teacherId", commentStudent.getTeacherId());
					intent.putExtra("courseId", commentStudent.getCourseId());
					startActivity(intent);
				}
				// Returning false reports the click as not consumed, so the list's default
				// child-click handling still runs.
				return false;
			}
		});
		// Starts the request chain; the list stays empty until both requests return successfully.
		addData();
		return view;
	}

	private void addData() {
		HttpEvaluationInterface.getInstance(getActivity()).getCurrentSemester(
				new HttpCallbacks() {

					@Override
					public void onSuccess(Object object)
							throws JSONException {
						// A fresh list on each success keeps a repeated load from adding a second
						// semester group.
						mSemesterList = new ArrayList<String>();
						JSONObject jsonObject = new JSONObject((String) object);
						String term = jsonObject.getString("termStr");
						String semesterName = jsonObject
								.getString("semesterName");
						// The two strings are joined with no separator, so "A" and "B" give the
						// title "AB".
						mSemesterList.add(term + semesterName);
						// Chained here so the semester title exists before getCommentList builds
						// the adapter from it.
						getCommentList();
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

	private void getCommentList() {
		HttpEvaluationInterface.getInstance(getActivity())
				.studentCommentList(new HttpCallbacks() {

					@Override
					public void onSuccess(Object object)
							throws JSONException {
						mChildList = new ArrayList<List<CommentStudent>>();
						
						// All comments go into one child list, which lines up with the single
						// semester group at index 0.
						List<CommentStudent> childList = new ArrayList<CommentStudent>();
						JSONObject jsonObject = new JSONObject((String) object);
						JSONArray jsonArray = jsonObject.getJSONArray("comments");
						// An empty "comments" array still produces one group with no children.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject commentJson = jsonArray.getJSONObject(i);
							String imageUrl = commentJson.getString("teacherPhoto");
							String courseName = commentJson.getString("courseName");
							String teacherName = commentJson.getString("teacherName");
							int count = commentJson.getInt("commentCount");
							int courseId = commentJson.getInt("courseId");
							int teacherId = commentJson.getInt("teacherId");
							CommentStudent commentStudent = new CommentStudent(imageUrl,
									courseName, teacherName, count, courseId,teacherId);
							childList.add(commentStudent);
						}
						mChildList.add(childList);
						CommentStudentAdapter adapter = new CommentStudentAdapter(
								getActivity(), mSemesterList, mChildList);
						mListView.setAdapter(adapter);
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
