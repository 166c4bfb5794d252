/*
 * A fill-in question page. The adapter makes one EditText row for each blank of the question and
 * writes the row's text into that blank's Questionanswer through setMyAnswer as it changes.
 * Because mModel comes from the activity's list, typed answers stay in the activity and reach the
 * result screen. In answer mode the fields are disabled, and because getOnItemListener returns
 * null, row clicks have no effect.
 */
package com.elleza.ztcnative.course.view.exam;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.course.bean.Questionanswer;

/**
 * Fill-in question page. It shows a text field for each blank, and the typed text becomes that
 * blank's answer.
 */
public class CourseExamBlankFragment extends CourseExamBase {

    @Override
    protected BaseAdapter getListAdapter() {
        return new BaseAdapter() {
            @Override
            public int getCount() {
                // One row per blank; the answers list is the list of blanks.
                return mModel.getAnswers().size();
            }

            @Override
            public Object getItem(int position) {
                return mModel.getAnswers().get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the item id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_course_exam_blank, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.editText = (EditText) convertView.findViewById(R.id.course_exam_blank_edit);
                    // Set only when a row is created. isShowAnswer never changes during the
                    // activity, so recycled rows keep the right enabled state.
                    viewHolder.editText.setEnabled(!((CourseExamMainActivity) getActivity()).isShowAnswer());
                    // Each row view gets one watcher, attached once; it writes to whichever blank
                    // viewHolder.model points to at that moment.
                    viewHolder.editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // This also runs on the setText below, which writes the stored answer
                            // back to the same blank. A null answer therefore becomes an empty
                            // string once its row is shown.
                            viewHolder.model.setMyAnswer(s.toString());
                        }
                    });
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // The row's blank is set before its text, so a recycled row writes to its new blank.
                viewHolder.model = (Questionanswer) getItem(position);
                viewHolder.editText.setText(viewHolder.model.getMyAnswer());
                // Hints number the blanks from 1: the first row reads "第1空".
                viewHolder.editText.setHint("第" + (position + 1) + "空");
                return convertView;
            }
        };
    }

    @Override
    protected AdapterView.OnItemClickListener getOnItemListener() {
        // With no listener, rows ignore clicks; the base class installs this listener only when
        // answers are hidden.
        return null;
    }

    /**
     * A per-row cache: the EditText stays the same across reuse, while model is rebound on every
     * getView.
     */
    private class ViewHolder {
        EditText editText;
        Questionanswer model;
    }
}
