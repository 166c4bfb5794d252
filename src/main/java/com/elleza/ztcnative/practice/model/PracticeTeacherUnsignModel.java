/*
 * Row data for a student who has not signed in: just a photo URL and a name, with the photo bitmap
 * loaded lazily by getBitmap.
 */
package com.elleza.ztcnative.practice.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.io.File;

/**
 * 功能描述：老师未签到实体
 */

public class PracticeTeacherUnsignModel {
    private String photo;//学生照片
    private String name;//学生名字

    private Bitmap bitmap;

    public PracticeTeacherUnsignModel(String photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    /**
     * Same lookup as the other teacher list models: the cached bitmap first, then a local file
     * found from the URL, then a download into imgPhoto. Only the local-file path fills the cache.
     */
    public Bitmap getBitmap(ImageView imgPhoto) {
        if (bitmap == null) {
            File file = new File(UtilFunction.getPathByUrl(photo));
            if (file.exists()) {
                bitmap = UtilFunction.revitionImageSize(file.getAbsolutePath());
            } else {
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl(imgPhoto, getPhoto(), false);
            }
        }
        return bitmap;
    }
}
