/*
 * Displays a student's leave requests, one row each with title, approver, creation time and status
 * text. The adapter owns an initially empty list that callers fill through getModels.
 * getStatusText maps the numeric status to a label and is shared with the teacher's list. Rows
 * reuse their child views through a ViewHolder tag.
 */
package com.elleza.ztcnative.school.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.school.model.LeaveStudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生请假条列表适配器
 */
public class LeaveStudentAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Created empty and owned by the adapter. It is filled only from outside, through getModels.
     */
    private List<LeaveStudentModel> mModels;

    public LeaveStudentAdapter(Activity activity) {
        this.mActivity = activity;
        this.mModels = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy. After changing it, the list must be told to redraw before
     * rows reflect the change.
     */
    public List<LeaveStudentModel> getModels() {
        return mModels;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_school_leave, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_school_leave_title);
            viewHolder.teacherText = (TextView) convertView.findViewById(R.id.item_school_leave_teacher);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_school_leave_time);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.item_school_leave_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LeaveStudentModel model = mModels.get(position);
        viewHolder.titleText.setText(model.getTitle());
        // The approver's name is shown after a fixed label.
        viewHolder.teacherText.setText("审批人：" + model.getTeacherName());
        viewHolder.timeText.setText(model.getCreateTime());
        // The status accessor name is used as it stands. Its number is turned into text by
        // getStatusText below.
        viewHolder.statusText.setText(getStatusText(model.getStatues()));
        return convertView;
    }

    /**
     * 0-待批 1-通过 2-拒绝
     */
    static String getStatusText(int status) {
        if (status == 1) {
            return "已通过";
        } else if (status == 2) {
            return "已拒绝";
        }
        return "待审批";
    }

    private static class ViewHolder {
        TextView titleText, teacherText, timeText, statusText;
    }
}
