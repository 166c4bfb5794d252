/*
 * Holds one internship placement evaluation as plain fields with accessors. The fields cover the
 * company's name, address, department and job, a task summary, the contact details of the
 * company-side supervising teacher, the score the company gave, and a reference to the image of
 * its evaluation form. Being Serializable, the whole record can be passed between screens as a
 * single object.
 */
package com.elleza.ztcnative.practice.model;

import java.io.Serializable;

/**
 * 实习单位评价：单位信息、校外指导教师和单位给出的成绩
 */
public class PracticeEvaluateCompanyModel implements Serializable {
    /**
     * Record id, separate from every name field.
     */
    private int id;
    private String companyName;    //单位名称
    /**
     * The region part of the address only. The street-level detail lives in addressDetail, so a
     * full address needs both fields.
     */
    private String companyAddress;    //省市区
    private String addressDetail;    //详细地址
    private String companyDepart;    //部门
    private String companyJob;    //岗位
    private String task;    //任务概述
    private String teacherName;    //校外指导教师
    /**
     * This field and the three after it are the contact details of the supervising teacher named
     * above.
     */
    private String teacherDepart;
    private String teacherJob;
    private String teacherPhone;
    private String teacherEmail;
    /**
     * Kept as a String, not a number, so any value received is stored as is without parsing.
     */
    private String score;    //单位评分
    /**
     * Holds a reference to the evaluation form image as a string. Nothing here loads or checks it.
     */
    private String file;    //单位评价表图片

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getCompanyDepart() {
        return companyDepart;
    }

    public void setCompanyDepart(String companyDepart) {
        this.companyDepart = companyDepart;
    }

    public String getCompanyJob() {
        return companyJob;
    }

    public void setCompanyJob(String companyJob) {
        this.companyJob = companyJob;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherDepart() {
        return teacherDepart;
    }

    public void setTeacherDepart(String teacherDepart) {
        this.teacherDepart = teacherDepart;
    }

    public String getTeacherJob() {
        return teacherJob;
    }

    public void setTeacherJob(String teacherJob) {
        this.teacherJob = teacherJob;
    }

    public String getTeacherPhone() {
        return teacherPhone;
    }

    public void setTeacherPhone(String teacherPhone) {
        this.teacherPhone = teacherPhone;
    }

    public String getTeacherEmail() {
        return teacherEmail;
    }

    public void setTeacherEmail(String teacherEmail) {
        this.teacherEmail = teacherEmail;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
