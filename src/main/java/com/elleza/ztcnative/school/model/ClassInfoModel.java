/*
 * Holds one school message for a list row: sender name and photo, time, a text or image type with
 * its text and url, unread values and the targets it went to, plus a photo bitmap decoded on
 * demand. getBitmap works as in the recipient model. A local file derived from the photo address
 * is decoded once and kept in bitmap. Without that file, a download into the given ImageView
 * starts and null comes back.
 */
package com.elleza.ztcnative.school.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.io.File;

/**
 * 校信--一条消息
 */
public class ClassInfoModel {
    private int id;
    private String time;
    private String name;
    private String photo;
    private int type;// 0-文字 1-图片
    private String text;
    private String url;
    /**
     * unReadCount holds a count, unlike noRead below, whose comment gives 1 as its unread value.
     */
    private int unReadCount;
    private int targetType;// 0-自定义群组 1-班级
    /**
     * The same array object is stored and returned, so a change made through either reference
     * shows in both.
     */
    private String[] targets;
    private int noRead;// 1-未读（学生）

    /**
     * Stays null until a local file has been decoded, so a null from getBitmap means the image is
     * left to the download.
     */
    private Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String[] getTargets() {
        return targets;
    }

    public void setTargets(String[] targets) {
        this.targets = targets;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    /**
     * Decodes and caches a local copy of photo; if there is none, returns null and starts a
     * download into imgPhoto.
     */
    public Bitmap getBitmap(ImageView imgPhoto) {
        if (bitmap == null) {
            File file = new File(UtilFunction.getPathByUrl(photo));
            if (file.exists()) {
                bitmap = UtilFunction.revitionImageSize(file.getAbsolutePath());
            } else {
                // The handler is bound to the main looper whichever thread calls getBitmap.
                HttpDownload httpDownload = new HttpDownload(new Handler(Looper.getMainLooper()));
                httpDownload.setImageFromUrl(imgPhoto, getPhoto(), false);
            }
        }
        return bitmap;
    }
}
