/*
 * Grid adapter over a shared Bimp's tempSelectBitmap list. Cells 0..size-1 show those bitmaps and
 * the cell at index size shows the add icon. Callers change the list and then call update, or call
 * updateOnUiThread when some items are URLs whose files may still be downloading.
 */
package com.elleza.ztcnative.common.plugin.selectphoto;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;

/**
 * 已选照片的表格，最后一格是添加按钮，选满max张后不再显示
 */
public class GridAdapter extends BaseAdapter {

    private Activity mActivity;
    private int mMax;
    private Bimp mBimp;

    public GridAdapter(Activity activity, int max, Bimp bimp) {
        mActivity = activity;
        mMax = max;
        mBimp = bimp;
    }

    @Override
    public int getCount() {
        // One extra cell for the add button, capped at max. With max 9: 3 photos give 4 cells, 8
        // give 9, and 9 give 9 with no add cell.
        return Math.min(mBimp.tempSelectBitmap.size() + 1, mMax);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled cells are reused; the image is set on every call, so a reused view never
            // keeps a stale picture.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_published_grida, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
        // The index equal to the list size is the add cell; it exists only while the photo count
        // is below max.
        if (position == mBimp.tempSelectBitmap.size()) {
            imageView.setImageResource(R.drawable.common_add_photo);
        } else {
            imageView.setImageBitmap(mBimp.tempSelectBitmap.get(position).getBitmap());
        }
        return convertView;
    }

    public void update() {
        notifyDataSetChanged();
    }

    // 网络图片下载完成（或等待超时）后在主线程刷新
    public void updateOnUiThread(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                // Polls every 500 ms up to 20 times, so the refresh comes as soon as every URL
                // item has a local file or after about 10 seconds at most.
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
        for (ImageItem item : mBimp.tempSelectBitmap) {
            // A URL item counts as downloaded when a file named after the URL's last path segment
            // exists in the photo folder; local items are not checked.
            if (item.isUrl() && !FileUtil.isFileExist(Constant.SDCARD_PATH_PHOTO
                    + item.imagePath.substring(item.imagePath.lastIndexOf("/") + 1))) {
                return false;
            }
        }
        return true;
    }
}
