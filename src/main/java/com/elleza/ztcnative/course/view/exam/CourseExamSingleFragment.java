/*
 * Single-choice question page. A list adapter over the inherited mModel's answers draws each
 * option as a checkbox plus letter-prefixed text, and the click listener makes the tapped option
 * the only checked one. Both pieces reach CourseExamBase through the two overridden hooks, and the
 * listener redraws through the inherited mAdapter after it changes the check flags.
 */
package com.elleza.ztcnative.course.view.exam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.bean.Questionanswer;

public class CourseExamSingleFragment extends CourseExamBase {

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return mModel.getAnswers().size();
            }

            @Override
            public Object getItem(int position) {
                return mModel.getAnswers().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a
                // new row is inflated.
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_single, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.course_exam_single_checkedBox);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.course_exam_single_listAnswer);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final Questionanswer model = (Questionanswer) getItem(position);
                // Set on every bind, since a recycled row may still show the previous option's
                // check state.
                viewHolder.checkBox.setChecked(model.isChecked());
                String[] answers = new String[]{"A", "B", "C", "D"};
                // Position 1 with text "foo" renders as "B、foo".
                String answerString = answers[position] + "、" + model.getText();
                viewHolder.textView.setText(answerString);

                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped position true and every other option false, so at most one
                // option stays checked.
                for (Questionanswer questionanswer : mModel.getAnswers()) {
                    questionanswer.setIsChecked(position == mModel.getAnswers().indexOf(questionanswer));
                }
                // The check flags live on the model, so the list is redrawn to show them.
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        CheckBox checkBox;
        TextView textView;
    }


}
