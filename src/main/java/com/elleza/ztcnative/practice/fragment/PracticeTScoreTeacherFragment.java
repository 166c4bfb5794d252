/*
 * An edit form where a teacher enters a score and a comment for one student. The id, name, current
 * score and comment come from the host activity's intent extras. On commit, the input is checked
 * and sent to scoreTeacher or scorePerformance, depending on the "from" extra. On success, the id,
 * score and comment are returned as RESULT_OK under the keys that
 * PracticeTScoreListFragment.onActivityResult reads, then the activity finishes.
 */
package com.elleza.ztcnative.practice.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.practice.http.HttpPracticeInterface;

import org.json.JSONException;

public class PracticeTScoreTeacherFragment extends Fragment {
	private int mStudentId;
	private EditText mScoreEdit;
	private EditText mContentEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_practice_score_teacher, container, false);
		final Intent intent = getActivity().getIntent();

		// 返回键
		TextView back = (TextView) rootView.findViewById(R.id.practice_score_teacher_detail_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// 标题
		TextView title = (TextView) rootView.findViewById(R.id.practice_score_teacher_detail_title);
		title.setText(intent.getStringExtra("name"));
		// 提交
		TextView commit = (TextView) rootView.findViewById(R.id.practice_score_teacher_detail_commit);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitInfo(intent.getStringExtra("from"));
			}
		});

		mScoreEdit = (EditText) rootView.findViewById(R.id.practice_score_teacher_detail_score);
		mContentEdit = (EditText) rootView.findViewById(R.id.practice_score_teacher_detail_content);
		
		mStudentId = intent.getIntExtra("id", 0);
		// The -1 default, like any negative score, shows an empty field rather than a number.
		mScoreEdit.setText(getScore(intent.getIntExtra("score", -1)));
		mContentEdit.setText(intent.getStringExtra("content"));

		return rootView;
	}

	/**
	 * Turns a stored score into field text; for example, 0 gives "0" and -1 gives "".
	 */
	private String getScore(int count) {
		String score = "";
		if(count >= 0) {
			score = String.valueOf(count);
		}
		return score;
	}
	
	/* 网络请求 */
	private void commitInfo(final String from) {
		final String scoreStr = mScoreEdit.getText().toString();
		final String contentStr = mContentEdit.getText().toString();
		// 判空
		if(scoreStr.length()<1 || contentStr.length()<1) {
			Toast.makeText(getActivity(), "内容不可为空", Toast.LENGTH_SHORT).show();
		}
		else {
			// Text that does not parse as an int is treated as out of range.
			int parsedScore;
			try {
				parsedScore = Integer.valueOf(scoreStr);
			} catch (NumberFormatException e) {
				parsedScore = -1;
			}
			final int score = parsedScore;
			// The bounds are inclusive: "0" and "100" pass, while "101" and "-5" are rejected.
			if(score<0 || score>100) {
				Toast.makeText(getActivity(), "成绩请在0-100之间", Toast.LENGTH_SHORT).show();
			}
			else {
				HttpCallbacks callbacks = new HttpCallbacks() {
					@Override
					public void onSuccess(Object object) throws JSONException {
						if (getActivity() == null) {
							return;
						}
						Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
						
						// The list screen uses "id" to find the row and then copies "score" and
						// "content" into it.
						Intent intent = new Intent();
						intent.putExtra("id", mStudentId);
						intent.putExtra("score", score);
						intent.putExtra("content", contentStr);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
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
				};
				// A "from" value other than these two sends no request and shows no message.
				if(from.equals("teacher")) {
					HttpPracticeInterface.getInstance(getActivity()).scoreTeacher(
							mStudentId, score, contentStr, callbacks);
				}
				else if (from.equals("performance")) {
					HttpPracticeInterface.getInstance(getActivity()).scorePerformance(
							mStudentId, score, contentStr, callbacks);
				}
			}
			
		}
	}
}
