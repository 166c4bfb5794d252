/*
 * Mutable record of one student's internship scoring as shown to a teacher. It holds identity and
 * photo, company, teacher and performance scores with their comments, a total score, three
 * signatures and a sent flag. There is no explicit constructor, so every field starts at null or 0
 * and is filled through setters. getBitmap lazily supplies the student photo from a local file, or
 * starts a download into a view.
 */
package com.elleza.ztcnative.practice.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elleza.ztcnative.common.http.HttpDownload;
import com.elleza.ztcnative.common.util.UtilFunction;

import java.io.File;

public class PracticeTeacherScoreModel {
    private int id;
    private String type;
    private String photo;
    private String name;
    private String companyContent;
    /**
     * Scores are int, so an unset score reads as 0 and cannot be told apart from a real score of
     * zero.
     */
    private int companyScore;
    private int teacherScore;
    private String teacherContent;
    private int performanceScore;
    private String performanceContent;
    /**
     * Stored as given by setAllScore. Nothing here sums the company, teacher and performance
     * scores, so keeping the total consistent is up to the caller.
     */
    private int allScore;
    private String teacherSignature;
    private String performanceSignature;
    private String allSignature;
    private int isConfirm;// 是否发送 0-未发送 1-已发送

    private Bitmap bitmap;
    /**
     * Value of isConfirm that marks the record as sent. Compare getIsConfirm() against this
     * constant rather than a literal. A fresh instance holds 0, the unsent value, until
     * setIsConfirm is called.
     */
    public static final int HAS_CONFIRM = 1;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyContent() {
        return companyContent;
    }

    public void setCompanyContent(String companyContent) {
        this.companyContent = companyContent;
    }

    public int getCompanyScore() {
        return companyScore;
    }

    public void setCompanyScore(int company_score) {
        this.companyScore = company_score;
    }

    public int getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(int teacher_score) {
        this.teacherScore = teacher_score;
    }

    public String getTeacherContent() {
        return teacherContent;
    }

    public void setTeacherContent(String teacherContent) {
        this.teacherContent = teacherContent;
    }

    public int getPerformanceScore() {
        return performanceScore;
    }

    public void setPerformanceScore(int performance_score) {
        this.performanceScore = performance_score;
    }

    public String getPerformanceContent() {
        return performanceContent;
    }

    public void setPerformanceContent(String performanceContent) {
        this.performanceContent = performanceContent;
    }

    public int getAllScore() {
        return allScore;
    }

    public void setAllScore(int all_score) {
        this.allScore = all_score;
    }

    public String getTeacherSignature() {
        return teacherSignature;
    }

    public void setTeacherSignature(String teacher_signature) {
        this.teacherSignature = teacher_signature;
    }

    public String getPerformanceSignature() {
        return performanceSignature;
    }

    public void setPerformanceSignature(String performance_signature) {
        this.performanceSignature = performance_signature;
    }

    public String getAllSignature() {
        return allSignature;
    }

    public void setAllSignature(String all_signature) {
        this.allSignature = all_signature;
    }

    public int getIsConfirm() {
        return isConfirm;
    }

    public void setIsConfirm(int isConfirm) {
        this.isConfirm = isConfirm;
    }

    /**
     * Lazy photo load: a cached bitmap is returned at once. Otherwise a decoded local file is
     * cached, or, when no file exists, a download is pointed at imgPhoto and this call returns
     * null.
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
