/*
 * Row data for a student in a teacher's journal list: an id, a photo URL, a name and a done flag,
 * plus a photo bitmap loaded lazily. getBitmap serves the cached image, or decodes a local copy if
 * one exists, or else starts a download into the given view.
 */
package com.elleza.ztcnative.practice.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.io.File;

public class PracticeTeacherJournalModel {
    private int id;
    private String photo;
    private String name;
    private boolean hasDone;

    private Bitmap bitmap;

    public PracticeTeacherJournalModel(int id, String photo, String name, boolean hasDone) {
        this.id = id;
        this.photo = photo;
        this.name = name;
        this.hasDone = hasDone;
    }

    public int getId() {
        return id;
    }

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    /**
     * Returns null until a local file has been decoded. On a miss the download is handed imgPhoto
     * directly, and the next call checks for the file again.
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
