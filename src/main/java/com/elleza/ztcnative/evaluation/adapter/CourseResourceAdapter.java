/*
 * Binds course resources to list rows, each showing the resource name, its type with an evaluated
 * or not-evaluated marker, and a picture. The picture is drawn at random from nine bundled
 * drawables every time a row is bound, so it does not belong to the resource. A recycled row
 * reuses the views held in its ViewHolder tag.
 */
package com.elleza.ztcnative.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.evaluation.model.Resource;

import java.util.List;
import java.util.Random;

/**
 * 课程资源adapter
 */
public class CourseResourceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Resource> mResourceList;
    private Random mRandom;
    /**
     * nextInt(9) yields 0 to 8, so any change to the number of entries here must be matched in
     * getView.
     */
    private int[] images = {R.drawable.resources1, R.drawable.resources2, R.drawable.resources3,
            R.drawable.resources4, R.drawable.resources5, R.drawable.resources6, R.drawable.resources7,
            R.drawable.resources8, R.drawable.resources9};

    public CourseResourceAdapter(Context context, List<Resource> resourceList) {
        mResourceList = resourceList;
        mContext = context;
        mRandom = new Random();
    }

    @Override
    public int getCount() {
        return mResourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mResourceList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_info_resource, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.course_resource_item_name);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.course_resource_item_type);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.course_resource_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(mResourceList.get(position).getName());
        // The marker is appended straight after the type text. For a resource with showType "PPT"
        // that has been evaluated, the row reads "PPT(已评价)".
        String isCommented = mResourceList.get(position).isEvaluated() ? "(已评价)" : "(未评价)";
        viewHolder.typeText.setText(mResourceList.get(position).getShowType() + isCommented);
        // A new random index is drawn on each bind, so scrolling a row out and back can change its
        // picture.
        viewHolder.imageView.setImageResource(images[mRandom.nextInt(9)]);
        return convertView;
    }

    private static class ViewHolder {
        TextView nameText;
        TextView typeText;
        ImageView imageView;
    }
}
