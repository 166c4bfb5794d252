/*
 * Shows a list of CommentStudentDetail records, one row of item_comment_student_detail per record.
 * getView inflates a row only when no recycled view is given, caches the row's views in a
 * ViewHolder kept in the view tag, then fills the texts from the record at that position. setGrade
 * turns the numeric grade into a label, colour and top icon on the grade view. mType is fixed at
 * construction and decides, the same way for every row, whether the type and resource line is
 * hidden or filled.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.evaluation.model.CommentStudentDetail;

import java.util.List;

public class CommentStudentDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentStudentDetail> mList;

    //0 hides the type and resource row
    private int mType;

    public CommentStudentDetailAdapter(Context context, List<CommentStudentDetail> list, int type) {
        mContext = context;
        mList = list;
        mType = type;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so the count follows changes made to it once
        // notifyDataSetChanged is called.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes if records are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view already carries its holder in the tag, so findViewById runs once per
        // inflated row rather than on every bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_student_detail, parent, false);

            viewHolder.contentText = convertView.findViewById(R.id.comment_student_detail_content);
            viewHolder.dateText = convertView.findViewById(R.id.comment_student_detail_date);
            viewHolder.gradeText = convertView.findViewById(R.id.comment_student_detail_grade);
            viewHolder.monthText = convertView.findViewById(R.id.comment_student_detail_month);
            viewHolder.sectionText = convertView.findViewById(R.id.comment_student_detail_section);
            viewHolder.weekText = convertView.findViewById(R.id.comment_student_detail_week);
            viewHolder.linearLayout = convertView.findViewById(R.id.comment_student_detail_layout);
            viewHolder.typeText = convertView.findViewById(R.id.comment_student_detail_type);
            viewHolder.resourceText = convertView.findViewById(R.id.comment_student_detail_resource);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommentStudentDetail studentDetail = mList.get(position);

        setGrade(studentDetail.getGrade(), viewHolder.gradeText);

        viewHolder.weekText.setText(studentDetail.getWeek());
        viewHolder.sectionText.setText(studentDetail.getSection());
        viewHolder.monthText.setText(studentDetail.getMonth());
        viewHolder.contentText.setText(studentDetail.getContent());
        viewHolder.dateText.setText(studentDetail.getDate());

        // mType has no setter, so every row of one adapter takes the same branch and the layout
        // hidden here is never shown again.
        if (mType == 0) {
            viewHolder.linearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.typeText.setText(studentDetail.getType());
            viewHolder.resourceText.setText(studentDetail.getResource());
        }

        return convertView;
    }

    /**
     * Maps grade 1, 0 and -1 to the positive, neutral and negative label, with a matching colour
     * and an icon above the text. Any other value leaves the text and colour as they were, which
     * on a recycled row means the previous record's, and clears the icon because drawable stays
     * null.
     */
    private void setGrade(int grade, TextView textView) {
        Drawable drawable = null;

        switch (grade) {
            case 1:
                textView.setText("好评");
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.comment_excellent));
                drawable = ContextCompat.getDrawable(mContext, R.drawable.evaluate_excellent_d);
                break;
            case 0:
                textView.setText("中评");
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.comment_good));
                drawable = ContextCompat.getDrawable(mContext, R.drawable.evaluate_good_d);
                break;
            case -1:
                textView.setText("差评");
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.comment_fair));
                drawable = ContextCompat.getDrawable(mContext, R.drawable.evaluate_fair_d);
                break;
        }

        // setCompoundDrawables draws a drawable only within bounds it already has, so they are set
        // to its minimum size here. For an unmatched grade null is passed on, which removes the
        // top icon.
        if (drawable != null) drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * linearLayout is the container of the type and resource texts that mType 0 hides.
     */
    private static class ViewHolder {
        private TextView contentText, dateText, gradeText, monthText, sectionText, weekText, typeText, resourceText;
        private LinearLayout linearLayout;
    }
}
