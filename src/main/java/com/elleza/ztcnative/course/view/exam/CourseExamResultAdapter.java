/*
 * Fills a grid of numbered result cells from a list of QuestionView objects, one cell per question
 * in list order. getView reuses a recycled cell when the list passes one in and labels it with its
 * 1-based position. It paints the cell green when the right-answer string equals the user's answer
 * string, and red otherwise.
 */
package com.elleza.ztcnative.course.view.exam;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.bean.QuestionView;

import java.util.List;

/**
 * 答题结果的题号格子：答对为绿色，答错为红色。答案字符串须先由结果界面填好。
 */
public class CourseExamResultAdapter extends BaseAdapter {
    private Context mContext;
    private List<QuestionView> mModels;

    public CourseExamResultAdapter(Context context, List<QuestionView> models) {
        mContext = context;
        mModels = models;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_exam_result, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.course_exam_result_item);
        QuestionView model = mModels.get(position);
        textView.setText(String.valueOf(position + 1));
        // equals is called on the right answer, so that string must be non-null; a null user
        // answer simply counts as wrong. The match is exact, so "AB" against "BA" paints red.
        boolean right = model.getRightAnsWer().equals(model.getMyAnsWer());
        textView.setBackgroundColor(right ? Color.parseColor("#2ec38c") : Color.parseColor("#f22e2e"));
        return convertView;
    }
}
