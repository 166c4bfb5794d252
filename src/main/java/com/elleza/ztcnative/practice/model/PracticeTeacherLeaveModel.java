/*
 * Row data for a student's leave request shown to a teacher: photo URL, name, time, leave type
 * code and reason, plus a photo bitmap kept after the first successful decode. getBitmap looks for
 * a local file matching the photo URL and falls back to a download only when that file is absent.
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
 * 功能描述： 老师请假Model
 */

public class PracticeTeacherLeaveModel {
    private String photo;// 学生照片
    private String name;// 学生名字
    private String time;
    private int type;// 请假类别
    private String reason;//原因

    private Bitmap bitmap;

    public PracticeTeacherLeaveModel(String photo, String name, String time, int type, String reason) {
        this.photo = photo;
        this.name = name;
        this.time = time;
        this.type = type;
        this.reason = reason;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public Bitmap getBitmap(ImageView imgPhoto) {
        if (bitmap == null) {
            // If revitionImageSize returns null, bitmap stays null and the next call repeats the
            // file check and decode.
            File file = new File(UtilFunction.getPathByUrl(photo));
            if (file.exists()) {
                bitmap = UtilFunction.revitionImageSize(file.getAbsolutePath());
            } else {
                // The Handler given to HttpDownload is bound to the main looper, whichever thread
                // calls this method.
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl(imgPhoto, getPhoto(), false);
            }
        }
        return bitmap;
    }
}
