package com.elleza.ztcnative.course.view.exam;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.bean.QuestionView;

/**
 * One question page of CourseExamMainActivity: the question, its options from getListAdapter and,
 * when the answers are shown, my answer, the right answer and the analysis instead of the option
 * clicks. The question comes from the activity by the "position" argument, so the choices made
 * here are kept in the activity's list.
 */
public abstract class CourseExamBase extends Fragment {

    protected QuestionView mModel;
    protected BaseAdapter mAdapter;

    protected abstract BaseAdapter getListAdapter();

    protected abstract AdapterView.OnItemClickListener getOnItemListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_exam_question, container, false);

        CourseExamMainActivity activity = (CourseExamMainActivity) getActivity();
        int position = getArguments().getInt("position");
        mModel = activity.getQuestion(position);

        TextView titleText = (TextView) view.findViewById(R.id.course_exam_question_title);
        titleText.setText((position + 1) + "、" + mModel.getText());

        ListView listView = (ListView) view.findViewById(R.id.course_exam_question_list);
        mAdapter = getListAdapter();
        listView.setAdapter(mAdapter);

        TextView answerText = (TextView) view.findViewById(R.id.course_exam_question_answer);
        if (activity.isShowAnswer()) {
            String answer = "我的答案：" + mModel.getMyAnsWer() + "\n正确答案：" + mModel.getRightAnsWer();
            if (mModel.getAnalysisText() != null) {
                answer += "\n解析：" + mModel.getAnalysisText();
            }
            answerText.setText(answer);
            answerText.setVisibility(View.VISIBLE);
        } else {
            listView.setOnItemClickListener(getOnItemListener());
        }
        return view;
    }
}
