/*
 * Shows CommentTeacherDetail records in rows of item_comment_teacher_detail, each with a grade, an
 * origin line, a date and the content. getView inflates only when nothing is recycled and caches
 * the views in a ViewHolder kept in the view tag. setGrade turns the grade into a label, colour
 * and top icon, and getFromString turns the user type into the origin text.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.evaluation.model.CommentTeacherDetail;

import java.util.List;

public class CommentTeacherDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentTeacherDetail> mList;

    public CommentTeacherDetailAdapter(Context context, List<CommentTeacherDetail> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled row brings its holder in the tag, so views are looked up only once per
        // inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_teacher_detail, parent, false);

            viewHolder.contentText = convertView.findViewById(R.id.comment_teacher_detail_content);
            viewHolder.dateText = convertView.findViewById(R.id.comment_teacher_detail_date);
            viewHolder.fromText = convertView.findViewById(R.id.comment_teacher_detail_from);
            viewHolder.gradeText = convertView.findViewById(R.id.comment_teacher_detail_grade);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommentTeacherDetail ctd = mList.get(position);

        setGrade(ctd.getGrade(), viewHolder.gradeText);

        viewHolder.fromText.setText(getFromString(ctd.getFrom()));
        viewHolder.dateText.setText(ctd.getDate());
        viewHolder.contentText.setText(ctd.getContent());

        return convertView;
    }

    /**
     * Grade 1, 0 and -1 give the positive, neutral and negative label with its colour and icon.
     * Other values leave the text and colour the recycled row last had, and clear the icon because
     * drawable stays null.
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

        // setCompoundDrawables draws with the bounds a drawable already has, so they are set to
        // its minimum size first; a null drawable removes the top icon.
        if (drawable != null) drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * User type 0 gives "from an anonymous student", 1 gives "from an anonymous colleague", and
     * any other value an empty string, which leaves the origin line blank.
     */
    private String getFromString(int userType) {
        if (userType == 0) {
            return "来自匿名学生";
        } else if (userType == 1) {
            return "来自匿名同事";
        } else {
            return "";
        }
    }

    private static class ViewHolder {
        TextView contentText, dateText, gradeText, fromText;
    }
}
