/*
 * Holds one class or group that can receive a school message: its id, name and photo address, a
 * lazily decoded photo bitmap, and a SlideView reference that is only stored here. getBitmap maps
 * the photo address to a local path and decodes that file once, caching the result. When the file
 * is absent, it starts a download aimed at the given ImageView and returns null.
 */
package com.elleza.ztcnative.school.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.plugin.deleteListView.SlideView;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.io.File;

/**
 * 校信--收件班级/群组
 */
public class ClassChooseModel {
    private String groupId;
    private String name;
    private String photo;

    private Bitmap bitmap;
    private SlideView slideView;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }

    /**
     * Decodes and caches a local copy of photo; if there is none, returns null and starts a
     * download into imgPhoto.
     */
    public Bitmap getBitmap(ImageView imgPhoto) {
        // Only a successful local decode fills the cache, so while the file is missing each call
        // starts another download.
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
