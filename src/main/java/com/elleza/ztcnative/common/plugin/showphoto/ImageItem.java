/*
 * Wraps one image path for display and caches its decoded Bitmap. Any path that starts with http
 * is mapped to a file in the app cache, named by its last path segment.
 */
package com.elleza.ztcnative.common.plugin.showphoto;

import android.graphics.Bitmap;

import com.elleza.ztcnative.common.util.UtilFunction;

/**
 * Function:  照片道具
 */
public class ImageItem {

    private String path;
    private Bitmap bitmap;

    public ImageItem(String path) {
        if (path.startsWith("http")) {
            this.path = "/data/data/com.elleza.ztcnative/cache/" + path.substring(path.lastIndexOf("/") + 1);
        } else {
            this.path = path;
        }
    }

    public Bitmap getBitmap() {
        // A bitmap that has been recycled is decoded again from path.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = UtilFunction.revitionImageSize(path);
        }

        return bitmap;
    }

    public Bitmap onlyGetBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

}
