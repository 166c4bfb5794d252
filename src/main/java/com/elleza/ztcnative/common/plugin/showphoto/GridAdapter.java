/*
 * Adapter showing a list of ImageItem photos in a grid, using a caller-chosen cell layout that
 * must contain the item_grida_image view. Each bind reads the item's bitmap through getBitmap.
 * clearBitmap recycles whatever bitmaps are already loaded. updateOnUiThread waits on a background
 * thread for every item's file to exist before asking the grid to redraw.
 */
package com.elleza.ztcnative.common.plugin.showphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.util.FileUtil;

import java.util.List;

/**
 * 照片表格，照片从本地缓存读取，下载由调用者发起
 */
public class GridAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference, so changes the caller makes to the list appear after the next refresh.
     */
    private List<ImageItem> mItems;
    private int mLayoutId;

    public GridAdapter(Activity activity, List<ImageItem> items) {
        // Defaults to the same cell layout as the photo picker grid.
        this(activity, items, R.layout.item_published_grida);
    }

    public GridAdapter(Activity activity, List<ImageItem> items, int layoutId) {
        mActivity = activity;
        mItems = items;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(mLayoutId, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
        // Set on every bind, so a recycled cell never keeps another item's image.
        imageView.setImageBitmap(mItems.get(position).getBitmap());
        return convertView;
    }

    // 释放已加载的图片，再次显示时重新读取
    public void clearBitmap() {
        for (ImageItem item : mItems) {
            // Null results are skipped. A recycled bitmap can no longer be drawn, so the grid must
            // not redraw these items until they yield new bitmaps.
            Bitmap bitmap = item.onlyGetBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    // 图片下载完成（或等待超时）后在主线程刷新
    public void updateOnUiThread(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                // Checks up to 20 times, 500 ms apart. The refresh comes once every file exists or
                // after about 10 seconds, whichever is first; an empty list refreshes at once.
                for (int i = 0; i < 20 && !isAllDownloaded(); i++) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // notifyDataSetChanged must run on the main thread, hence the hop through the
                // passed activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private boolean isAllDownloaded() {
        for (ImageItem item : mItems) {
            // Unlike the picker grid, every item is checked, and it uses the item's own path
            // rather than a name derived from a URL.
            if (!FileUtil.isFileExist(item.getPath())) {
                return false;
            }
        }
        return true;
    }
}
