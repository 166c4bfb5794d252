/*
 * Fills a grid with one cell per model, each showing an icon and a name. The list passed in is
 * kept by reference and also returned by getModels, so the caller and the adapter share it. Cells
 * are recycled through a ViewHolder tag.
 */
package com.elleza.ztcnative.school.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.school.model.MainGridModel;

import java.util.List;

/**
 * 首页功能模块九宫格适配器
 */
public class MainGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the constructor's caller and with anyone using getModels.
     */
    private List<MainGridModel> mModels;

    public MainGridAdapter(Context context, List<MainGridModel> models) {
        this.mContext = context;
        this.mModels = models;
    }

    /**
     * Returns the same list object, so edits through it change what the grid draws on its next
     * refresh.
     */
    public List<MainGridModel> getModels() {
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
        // Position serves as the id, which is enough for a grid whose ids are not relied on to
        // stay stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new cell is inflated and searched for its views. A reused cell gets its holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_school_main_grid, parent, false);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.item_school_main_grid_icon);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_school_main_grid_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MainGridModel model = mModels.get(position);
        // getIcon is used as a drawable resource id, so it must hold a valid resource.
        viewHolder.iconImage.setImageResource(model.getIcon());
        viewHolder.nameText.setText(model.getName());
        return convertView;
    }

    private static class ViewHolder {
        ImageView iconImage;
        TextView nameText;
    }
}
