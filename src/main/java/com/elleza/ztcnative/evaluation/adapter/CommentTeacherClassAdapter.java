/*
 * Shows one row of item_comment_teacher_class per CommentTeacherClass, with its date, section,
 * class and comment count. CommentTeacherAdapter builds one for each class-mode week load and sets
 * it on a row's nested list. getView inflates only when nothing is recycled and keeps the
 * looked-up views in a ViewHolder stored in the view tag.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.evaluation.model.CommentTeacherClass;

import java.util.List;

public class CommentTeacherClassAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentTeacherClass> mList;

    public CommentTeacherClassAdapter(Context context, List<CommentTeacherClass> list) {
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_teacher_class, parent, false);

            viewHolder.dateText = convertView.findViewById(R.id.comment_teacher_class_date);
            viewHolder.sectionText = convertView.findViewById(R.id.comment_teacher_class_section);
            viewHolder.classText = convertView.findViewById(R.id.comment_teacher_class_class);
            viewHolder.countText = convertView.findViewById(R.id.comment_teacher_class_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommentTeacherClass ctc = mList.get(position);

        viewHolder.dateText.setText(ctc.getDate());
        viewHolder.sectionText.setText(ctc.getSection());
        viewHolder.classText.setText(ctc.getStudentClass());
        // The count is an int, so it is turned into text first; setText with an int would be read
        // as a string resource id.
        viewHolder.countText.setText(String.valueOf(ctc.getCount()));

        return convertView;
    }

    /**
     * Caches the four text views found once when the row is inflated.
     */
    private static class ViewHolder {
        TextView dateText, sectionText, classText, countText;
    }
}
