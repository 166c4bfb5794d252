/*
 * Shows course comments as rows of author name, creation time text and content, plus an author
 * photo loaded with Glide and passed through GlideCircleTransform. The list is held by reference
 * and may be null, in which case the adapter reports no rows and getItem returns null.
 */
package com.elleza.ztcnative.course.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.GlideCircleTransform;
import com.elleza.ztcnative.course.bean.CoursecommentView;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentAdapter extends BaseAdapter {
    /**
     * May be null; getCount, getItem and getmCoursecommentList each handle that case.
     */
    private List<CoursecommentView> mCoursecommentList;

    public CourseCommentAdapter(List<CoursecommentView> coursecommentList) {
        this.mCoursecommentList = coursecommentList;
    }

    /**
     * When the field is null this returns a new empty list on every call, so items added to it
     * never reach the adapter; otherwise it returns the held list, whose changes the adapter sees.
     */
    public  List<CoursecommentView> getmCoursecommentList(){
        return (mCoursecommentList == null)? (new ArrayList<CoursecommentView>()) : mCoursecommentList;
    }
    @Override
    public int getCount() {
        return (mCoursecommentList == null)?0:mCoursecommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return (mCoursecommentList == null)?null:mCoursecommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_comment,parent,false);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.iv_course_comment_photo);
            viewHolder.content = (TextView) convertView.findViewById(R.id.tv_course_comment_content);
            viewHolder.createName = (TextView) convertView.findViewById(R.id.tv_course_comment_create_name);
            viewHolder.createTime = (TextView) convertView.findViewById(R.id.tv_course_comment_create_time);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide is called on every bind, even when the list is empty and photoUrl keeps this
        // initial value; the placeholder shows while a load is pending.
        String photoUrl = "";
        if ((mCoursecommentList != null)&&(mCoursecommentList.size()>0)){
            viewHolder.createName.setText(mCoursecommentList.get(position).getCreateName());
            viewHolder.createTime.setText(mCoursecommentList.get(position).getCreateTimeStr());
            viewHolder.content.setText(mCoursecommentList.get(position).getContent());
            photoUrl = mCoursecommentList.get(position).getCreatePhoto();
        }
        // Loading into the holder's ImageView lets Glide replace a request that a recycled row
        // started for its earlier position.
        Glide.with(parent.getContext()).load(photoUrl)
                .centerCrop()
                .placeholder(R.drawable.noimage_circle)
                .crossFade()
                .transform(new GlideCircleTransform(parent.getContext()))
                .into(viewHolder.photo);
        return convertView;
    }
    private class ViewHolder{
        TextView createName;
        TextView createTime;
        TextView content;
        ImageView photo;
    }
}
