/*
 * Lists sign-in records, one row per PracticeTeacherSignModel, showing a photo, name, time, place
 * and distance. getView reuses rows through the ViewHolder kept in the tag and resets the photo to
 * a placeholder. It then passes the ImageView to the model's getBitmap and copies four text
 * fields. Unlike PracticeSignDetailAdapter, it does not trim the place or the distance, so both
 * strings appear exactly as the model returns them.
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
import com.elleza.ztcnative.practice.model.PracticeTeacherSignModel;

import java.util.List;

public class PracticeTeacherSignAdapter extends BaseAdapter {

    private Context mContext;
    private List<PracticeTeacherSignModel> mModels;
    /**
     * Holds the five row views found once per inflation. It is an inner class, so each instance
     * also refers to the adapter.
     */
    class ViewHolder {
        ImageView imageView;
        TextView nameText;
        TextView timeText;
        TextView localText;
        TextView distanceText;
    }

    public PracticeTeacherSignAdapter(Context context, List<PracticeTeacherSignModel> models) {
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
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_practice_signed,parent,false);
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.practice_signed_photo);
            viewHolder.nameText= (TextView) convertView.findViewById(R.id.practice_signed_name);
            viewHolder.timeText= (TextView) convertView.findViewById(R.id.practice_signed_time);
            viewHolder.localText= (TextView) convertView.findViewById(R.id.practice_signed_local);
            viewHolder.distanceText= (TextView) convertView.findViewById(R.id.practice_signed_distance);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // getItem returns an element of mModels, so this cast always matches.
        PracticeTeacherSignModel model= (PracticeTeacherSignModel) getItem(position);
        // Reset any image left from a recycled row; if the bitmap is null, the placeholder stays until loaded.
        viewHolder.imageView.setImageResource(R.drawable.noimage_circle);
        Bitmap bitmap=model.getBitmap(viewHolder.imageView);
        if (bitmap != null) {
            viewHolder.imageView.setImageBitmap(bitmap);
        }
        viewHolder.nameText.setText(model.getName());
        viewHolder.timeText.setText(model.getTime());
        viewHolder.localText.setText(model.getLocal());
        // The distance string is shown as returned, with no unit, prefix or truncation added.
        viewHolder.distanceText.setText(model.getDistance());

        return convertView;
    }
}
