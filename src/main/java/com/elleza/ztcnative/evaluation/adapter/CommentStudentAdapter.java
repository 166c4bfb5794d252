/*
 * Feeds an expandable list whose groups are semester strings and whose children are CommentStudent
 * entries. The two lists are parallel: mChildList.get(i) holds the children shown under
 * mGroupList.get(i). Group rows show only the semester text, and child rows show a photo, course
 * name, teacher name and evaluation count. Ids are plain positions and hasStableIds returns false,
 * so the list cannot match items across data changes by id.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;
import com.elleza.ztcnative.evaluation.model.CommentStudent;

import java.util.List;

/**
 * 学生评价列表：学期为组，组内为该学期的课程（老师）
 */
public class CommentStudentAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> mGroupList;
    /**
     * Must have an entry for every group index, because getChildrenCount and getChildView index it
     * by group position.
     */
    private List<List<CommentStudent>> mChildList;

    public CommentStudentAdapter(Context context, List<String> groupList, List<List<CommentStudent>> childList) {
        mContext = context;
        mGroupList = groupList;
        mChildList = childList;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is unique only within its group, so child 0 of every group returns 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_student_group, parent, false);
        }
        TextView semesterText = (TextView) convertView.findViewById(R.id.comment_student_group_semester);
        semesterText.setText(mGroupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The holder keeps the four child views on the row's tag, so recycled rows skip
        // findViewById. Group rows use a different layout and need no holder.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_student, parent, false);
            viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.comment_student_photo);
            viewHolder.courseText = (TextView) convertView.findViewById(R.id.comment_student_course);
            viewHolder.teacherText = (TextView) convertView.findViewById(R.id.comment_student_teacher);
            viewHolder.countText = (TextView) convertView.findViewById(R.id.comment_student_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommentStudent commentStudent = mChildList.get(groupPosition).get(childPosition);
        // Resetting to the placeholder first stops a recycled row from showing the previous
        // child's photo while the new image is fetched.
        viewHolder.photoImage.setImageResource(R.drawable.noimage_circle);
        // A new HttpDownload is built on every bind, each given a Handler on the main looper. The
        // URL it loads is UtilFunction's small-photo form of the entry's image URL.
        HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
        httpDownload.setImageFromUrl(viewHolder.photoImage, UtilFunction.getSmallPhoto(commentStudent.getImageUrl()), false);
        viewHolder.courseText.setText(commentStudent.getCourseName());
        viewHolder.teacherText.setText(commentStudent.getTeacherName());
        // The count is joined to the suffix, so 5 gives "5条评价".
        viewHolder.countText.setText(commentStudent.getCount() + "条评价");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // 子项需可选，否则OnChildClickListener不会被调用
        return true;
    }

    private static class ViewHolder {
        ImageView photoImage;
        TextView courseText, teacherText, countText;
    }
}
