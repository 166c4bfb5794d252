package com.elleza.ztcnative.course.view.exam;

import android.view.View;
import android.widget.AdapterView;

import com.elleza.ztcnative.course.bean.Questionanswer;

/**
 * Multiple-choice question page. A tap checks or unchecks the option, so any number of them can be
 * checked.
 */
public class CourseExamMultiFragment extends CourseExamSingleFragment {

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Questionanswer questionanswer = mModel.getAnswers().get(position);
                questionanswer.setIsChecked(!questionanswer.isChecked());
                mAdapter.notifyDataSetChanged();
            }
        };
    }
}
