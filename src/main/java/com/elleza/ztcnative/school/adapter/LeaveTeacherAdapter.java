/*
 * Lists leave requests for a teacher, showing only pending ones or only processed ones at a time.
 * Callers fill the full list through getModels and then call updateView with a type, which
 * rebuilds a second, filtered list and redraws. Every count, item and row reads that filtered
 * list, never the full one. Status labels come from LeaveStudentAdapter.getStatusText.
 */
package com.elleza.ztcnative.school.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.school.model.LeaveTeacherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端请假条列表适配器：getModels保存全部请假条，列表只显示updateView所选的一类
 */
public class LeaveTeacherAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * The full set, which has no effect on the screen until updateView copies a subset from it.
     */
    private List<LeaveTeacherModel> mModels;
    /**
     * The subset currently displayed. The position arguments of getCount, getItem and getView all
     * index into this list.
     */
    private List<LeaveTeacherModel> mShowModels;

    public LeaveTeacherAdapter(Activity activity) {
        this.mActivity = activity;
        this.mModels = new ArrayList<>();
        this.mShowModels = new ArrayList<>();
    }

    /**
     * Changes to the returned list stay hidden until updateView runs again.
     */
    public List<LeaveTeacherModel> getModels() {
        return mModels;
    }

    /**
     * @param type 0-待批 1-已批（通过或拒绝）
     */
    public void updateView(int type) {
        // Cleared first so that switching type does not keep rows from the other group.
        mShowModels.clear();
        for (LeaveTeacherModel model : mModels) {
            // Both sides are booleans, so rows with status 0 are kept only for type 0. For any
            // other type the kept rows are those with nonzero status. For example, a status 2 row
            // shows under type 1, and type 3 behaves like type 1.
            if ((type == 0) == (model.getStatues() == 0)) {
                mShowModels.add(model);
            }
        }
        // Tells the list to redraw from the rebuilt subset.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowModels.size();
    }

    /**
     * Returns the model type directly, so callers need no cast.
     */
    @Override
    public LeaveTeacherModel getItem(int position) {
        return mShowModels.get(position);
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_school_leave_teacher, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_school_leave_teacher_name);
            viewHolder.classText = (TextView) convertView.findViewById(R.id.item_school_leave_teacher_class);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.item_school_leave_teacher_type);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_school_leave_teacher_time);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.item_school_leave_teacher_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions refer to the filtered list, so the full list must not be indexed with them.
        LeaveTeacherModel model = mShowModels.get(position);
        viewHolder.nameText.setText(model.getName());
        viewHolder.classText.setText(model.getClassName());
        viewHolder.typeText.setText(model.getType());
        viewHolder.timeText.setText(model.getCreateTime());
        viewHolder.statusText.setText(LeaveStudentAdapter.getStatusText(model.getStatues()));
        return convertView;
    }

    private static class ViewHolder {
        TextView nameText, classText, typeText, timeText, statusText;
    }
}
