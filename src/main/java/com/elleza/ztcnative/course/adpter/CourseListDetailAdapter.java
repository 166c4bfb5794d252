/*
 * Fills a category-detail list with one item_course row per Course, using a single view type and a
 * ViewHolder kept in each row's tag. A bind sets the name, teacher, like, comment and study
 * counts, and the picture. A tap sends the Course to the CourseCategoryDetailPresenter's
 * loadDetailCourse.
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
import com.elleza.ztcnative.course.CourseContract;
import com.elleza.ztcnative.course.bean.Course;

import java.util.ArrayList;
import java.util.List;

public class CourseListDetailAdapter extends BaseAdapter{

    /**
     * Kept by reference; getCount and getItem index it without a null check.
     */
    private List<Course> mCourseList;
    private CourseContract.CourseCategoryDetailPresenter mPresenter;

    public CourseListDetailAdapter(List<Course> courseList,CourseContract.CourseCategoryDetailPresenter presenter) {
        this.mCourseList = courseList;
        mPresenter = presenter;
    }

    /**
     * Never returns null: a null list is replaced by a fresh empty ArrayList, which the adapter
     * itself does not hold.
     */
    public List<Course> getmCourseList() {
        return mCourseList==null?new ArrayList<Course>():mCourseList;
    }

    @Override
    public int getCount() {
        return mCourseList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCourseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;

        if (convertView == null) {
            viewHolder=new ViewHolder();
            // Inflated with attachToRoot false, so the parent's layout params apply while the
            // ListView still adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);

            viewHolder.courseName= (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.teacherName= (TextView) convertView.findViewById(R.id.tv_teacher_name);
            viewHolder.photo=(ImageView)convertView.findViewById(R.id.iv_photo);
            viewHolder.zan=(TextView)convertView.findViewById(R.id.tx_zan);
            viewHolder.comment=(TextView)convertView.findViewById(R.id.tx_comment);
            viewHolder.people=(TextView)convertView.findViewById(R.id.tx_people);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Stays empty unless the list has items. The Glide call below runs on each bind with
        // whatever value it ends up holding.
        String photoUrl="";
        if (mCourseList != null && mCourseList.size() > 0) {
            viewHolder.courseName.setText(mCourseList.get(position).getName());
            viewHolder.teacherName.setText(mCourseList.get(position).getTeacherName());
            viewHolder.zan.setText(mCourseList.get(position).getLikeCount());
            viewHolder.comment.setText(mCourseList.get(position).getCommentCount());
            viewHolder.people.setText(mCourseList.get(position).getStudyCount());
            photoUrl=mCourseList.get(position).getPicUrl();
        }

        // Loaded on every bind with center-crop and the noimage placeholder, so a recycled row
        // does not show the last course's picture.
        Glide.with(parent.getContext())
                .load(photoUrl)
                .centerCrop()
                .placeholder(R.drawable.noimage)
                .crossFade()
                .into(viewHolder.photo);

        // Set on each bind, overwriting the previous row's listener. The Course is fetched at tap
        // time by the captured position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadDetailCourse(mCourseList.get(position));
            }
        });

        return convertView;
    }
    private class ViewHolder{
        //课程标题
        TextView courseName;

        //教练信息
        TextView teacherName;

        ImageView photo;

        TextView zan;

        TextView comment;

        TextView people;
    }
}
