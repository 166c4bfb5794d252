/*
 * Row data for one student's sign-in as listed for a teacher: photo URL, name, sign time, place
 * and distance text, all set by the constructor, plus a photo bitmap loaded lazily.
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
 * 功能描述：老师签到实体
 */

public class PracticeTeacherSignModel {
    private String photo;//学生照片
    private String name;//学生名字
    private String time;//学生签到时间
    private String local;//签到地点
    /**
     * Kept as text exactly as received; nothing here parses it or attaches a unit.
     */
    private String distance;//离公司地址距离

    private Bitmap bitmap;

    public PracticeTeacherSignModel(String photo, String name, String time, String local, String distance) {
        this.photo = photo;
        this.name = name;
        this.time = time;
        this.local = local;
        this.distance = distance;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getLocal() {
        return local;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Looks for a local copy of the photo first and caches it once decoded. Without one it starts
     * a download into imgPhoto and returns null, so callers must handle a null result.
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
