/*
 * Shows CommentTeacherResource entries in rows of item_comment_teacher_resource, with file type,
 * name, comment count, date, section and class. CommentTeacherAdapter creates one for each
 * resource-mode load, passing only the entries of the chosen week, and sets it on a row's nested
 * list. getView reuses recycled rows through a ViewHolder kept in the view tag.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.evaluation.model.CommentTeacherResource;

import java.util.List;

public class CommentTeacherResourceAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentTeacherResource> mList;

    public CommentTeacherResourceAdapter(Context context, List<CommentTeacherResource> list) {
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
        // The six text views are looked up only for a newly inflated row; a recycled row brings
        // them in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_teacher_resource, parent, false);

            viewHolder.typeText = convertView.findViewById(R.id.comment_teacher_resource_type);
            viewHolder.nameText = convertView.findViewById(R.id.comment_teacher_resource_name);
            viewHolder.countText = convertView.findViewById(R.id.comment_teacher_resource_count);
            viewHolder.dateText = convertView.findViewById(R.id.comment_teacher_resource_date);
            viewHolder.sectionText = convertView.findViewById(R.id.comment_teacher_resource_section);
            viewHolder.classText = convertView.findViewById(R.id.comment_teacher_resource_class);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CommentTeacherResource ctr = mList.get(position);

        viewHolder.typeText.setText(ctr.getType());
        viewHolder.nameText.setText(ctr.getName());
        // The count was stored as a String when the resource was parsed, so it goes to setText as
        // text and is not read as a resource id.
        viewHolder.countText.setText(ctr.getCount());
        viewHolder.dateText.setText(ctr.getDate());
        viewHolder.sectionText.setText(ctr.getSection());
        viewHolder.classText.setText(ctr.getClassName());

        return convertView;
    }

    private static class ViewHolder {
        TextView typeText, nameText, countText, dateText, sectionText, classText;
    }
}
