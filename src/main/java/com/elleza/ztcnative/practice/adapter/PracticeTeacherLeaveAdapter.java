/*
 * Lists leave records, one row per PracticeTeacherLeaveModel, showing a photo, name, time, leave
 * type and reason. getView reuses rows through the ViewHolder kept in each row's tag. It resets
 * the photo to a placeholder before asking the model for a bitmap, then copies the text fields.
 * The leave type comes from the typeStr table, indexed by the model's type code. The model list is
 * held by reference, so changes show after notifyDataSetChanged.
 */
package com.elleza.ztcnative.practice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.practice.model.PracticeTeacherLeaveModel;

import java.util.List;

public class PracticeTeacherLeaveAdapter extends BaseAdapter {

    private Context mContext;
    private List<PracticeTeacherLeaveModel> mModels;
    /**
     * Holds the five row views found once per inflation. It is an inner class, so each instance
     * also refers to the adapter.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView timeText;
        TextView typeText;
        TextView reasonText;
    }

    public PracticeTeacherLeaveAdapter(Context context, List<PracticeTeacherLeaveModel> models) {
        mContext=context;
        mModels=models;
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
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_practice_leave,parent,false);
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.practice_leave_photo);
            viewHolder.nameText= (TextView) convertView.findViewById(R.id.practice_leave_name);
            viewHolder.timeText= (TextView) convertView.findViewById(R.id.practice_leave_time);
            viewHolder.typeText= (TextView) convertView.findViewById(R.id.practice_leave_type);
            viewHolder.reasonText= (TextView) convertView.findViewById(R.id.practice_leave_reason);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        PracticeTeacherLeaveModel model=mModels.get(position);
        // The model is given the ImageView. The view is reset to the placeholder first, so if the
        // result is null it shows the placeholder until the photo loads.
        viewHolder.imageView.setImageResource(R.drawable.noimage_circle);
        Bitmap bitmap=model.getBitmap(viewHolder.imageView);
        if (bitmap != null) {
            viewHolder.imageView.setImageBitmap(bitmap);
        }
        viewHolder.nameText.setText(model.getName());
        viewHolder.timeText.setText(model.getTime());
        // getType indexes typeStr. Codes 0 to 3 select the four labels, and any other code throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.typeText.setText(typeStr[model.getType()]);
        viewHolder.reasonText.setText(model.getReason());

        return convertView;
    }

    /**
     * This initialiser runs at construction even though it is declared after getView, so the table
     * is ready before any bind. Its label order matches PracticeSignDetailAdapter.getLeaveType.
     */
    private String[] typeStr = {"事假", "病假", "调休", "其它"};
}
