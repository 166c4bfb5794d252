/*
 * Lists school notices with title, name and time, and opens a detail screen when a row is tapped.
 * The adapter owns an initially empty list that callers fill through getModels. Each bind attaches
 * a click listener that captures that row's model and starts SchoolNoticeDetailActivity with the
 * notice id.
 */
package com.elleza.ztcnative.school.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.school.activity.SchoolNoticeDetailActivity;
import com.elleza.ztcnative.school.model.SchoolNoticeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 校内公告列表适配器，点击条目打开公告详情
 */
public class SchoolNoticeAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Starts empty and is filled only through getModels.
     */
    private List<SchoolNoticeModel> mModels;

    public SchoolNoticeAdapter(Activity activity) {
        this.mActivity = activity;
        this.mModels = new ArrayList<>();
    }

    public List<SchoolNoticeModel> getModels() {
        // Returns the live list. Rows change once it is edited and the list redraws.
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
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_school_notice, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_school_notice_title);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_school_notice_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_school_notice_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture this row's model.
        final SchoolNoticeModel model = mModels.get(position);
        viewHolder.titleText.setText(model.getTitle());
        viewHolder.nameText.setText(model.getName());
        viewHolder.timeText.setText(model.getTime());
        // Set again on every bind, replacing the listener left from the row's previous use, so a
        // recycled row opens its current notice.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SchoolNoticeDetailActivity.class);
                // The detail screen receives the notice's id under the key "id".
                intent.putExtra("id", model.getId());
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView titleText, nameText, timeText;
    }
}
