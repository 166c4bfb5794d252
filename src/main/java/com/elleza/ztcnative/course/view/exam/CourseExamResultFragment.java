/*
 * Shows the score screen after an exam. It takes the question list passed in the hosting
 * activity's intent and works out each question's chosen and correct answer strings. It then fills
 * a grid of questions, the total, the right and wrong counts and a pie of the right share. Tapping
 * the detail link or a grid cell reopens CourseExamMainActivity in answer-showing mode, at
 * question 0 or at the tapped position, and passes the same list back under the same extra key.
 * The answer strings are written into the QuestionView objects themselves, so the counting step
 * depends on checkAnswer having run first.
 */
package com.elleza.ztcnative.course.view.exam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.bean.QuestionView;
import com.elleza.ztcnative.course.bean.Questionanswer;

import java.io.Serializable;
import java.util.List;

public class CourseExamResultFragment extends Fragment {

    /**
     * Shared by every step: it is filled from the intent in onCreateView and then changed in place
     * by checkAnswer.
     */
    private List<QuestionView> mModels;
    private GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_exam_result, container, false);

        // Unchecked cast: the extra must have been put as a serializable List of QuestionView
        // under this key, the same key this fragment uses when it starts CourseExamMainActivity.
        mModels = (List<QuestionView>) getActivity().getIntent().getSerializableExtra("course.view.exam.model");

        //返回
        TextView txtBack = (TextView) view.findViewById(R.id.course_exam_result_back);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        //查看解析
        TextView txtDetail = (TextView) view.findViewById(R.id.course_exam_result_detail);
        txtDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseExamMainActivity.class);
                intent.putExtra("course.view.exam.showAnswer", true);
                intent.putExtra("course.view.exam.position", 0);
                intent.putExtra("course.view.exam.model", (Serializable) mModels);
                startActivity(intent);
            }
        });

        //共？题
        TextView txtTotal = (TextView) view.findViewById(R.id.course_exam_result_totalCount);
        txtTotal.setText("共 " + mModels.size() + " 题");

        mGridView = (GridView) view.findViewById(R.id.course_exam_result_grid);

        //由题目信息，判断答案是否正确
        initGrid();
        //初始化答对、答错、准确率
        initCount(view);

        return view;
    }

    private void initGrid() {
        // Runs before the adapter is set, so the grid sees each question's answer strings already
        // filled.
        checkAnswer();
        mGridView.setAdapter(new CourseExamResultAdapter(getActivity(), mModels));

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CourseExamMainActivity.class);
                intent.putExtra("course.view.exam.showAnswer", true);
                intent.putExtra("course.view.exam.position", position);
                intent.putExtra("course.view.exam.model", (Serializable) mModels);
                startActivity(intent);
            }
        });
    }

    private void checkAnswer() {
        // Option letters by list position, so the option at index n is shown as the nth letter.
        String[] answers = {"A", "B", "C", "D"};
        String answersStr = "";
        String rightAnswerStr = "";
        // answersStr and rightAnswerStr are reset at the end of each pass, so each question builds
        // its strings from empty.
        for (QuestionView questionView : mModels) {
            switch (questionView.getQuestionType()) {
                case 0:
                case 1:
                case 2:
                    // Choice types 0 to 2 join the letters of the checked options, and separately
                    // of the options with isRight 1, with "、"; for example, options 0 and 2
                    // checked gives "A、C".
                    for (Questionanswer questionanswer : questionView.getAnswers()) {
                        if (questionanswer.isChecked()) {
                            String answer = answers[questionView.getAnswers().indexOf(questionanswer)];
                            answersStr += (answersStr.length() > 0 ? "、" + answer : answer);
                        }
                        if (questionanswer.getIsRight() == 1) {
                            String answer = answers[questionView.getAnswers().indexOf(questionanswer)];
                            rightAnswerStr += (rightAnswerStr.length() > 0 ? "、" + answer : answer);
                        }
                    }
                    questionView.setMyAnsWer(answersStr);
                    questionView.setRightAnsWer(rightAnswerStr);
                    break;
                case 3:
                    // Type 3 joins each answer's own input, and separately its text, with a
                    // leading "；", and substring(1) then drops the first separator; answers "x"
                    // and "y" give "x；y".
                    for (Questionanswer questionanswer : questionView.getAnswers()) {
                        answersStr += "；" + questionanswer.getMyAnswer();
                        rightAnswerStr += "；" + questionanswer.getText();
                    }
                    questionView.setMyAnsWer(answersStr.substring(1));
                    questionView.setRightAnsWer(rightAnswerStr.substring(1));
                    break;
            }
            answersStr = "";
            rightAnswerStr = "";
        }

    }

    private void initCount(View view) {
        int rightCount = 0;
        int wrongCount = 0;
        for (QuestionView questionView : mModels) {
            // A question counts as right only when both strings match exactly, so a partly correct
            // multi-choice answer such as "A" against "A、C" counts as wrong.
            if (questionView.getRightAnsWer().equals(questionView.getMyAnsWer()))
                rightCount++;
            else
                wrongCount++;
        }
        TextView txtRight = (TextView) view.findViewById(R.id.course_exam_result_rightCount);
        txtRight.setText("答对：" + rightCount);

        TextView txtWrong = (TextView) view.findViewById(R.id.course_exam_result_wrongCount);
        txtWrong.setText("答错：" + wrongCount);

        PieChartUI pie = (PieChartUI) view.findViewById(R.id.course_exam_result_pie);
        // Multiplying by 1.0 forces floating division; 3 right and 1 wrong gives 0.75, which the
        // pie draws as a 270 degree right sector.
        double rate = rightCount * 1.0 / (rightCount + wrongCount);
        pie.setRightPercent(rate);
    }


}
