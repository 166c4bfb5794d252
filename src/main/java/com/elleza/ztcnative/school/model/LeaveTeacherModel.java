/*
 * Holds one leave request as a teacher receives it: the student's name, major and class, the leave
 * type as text, the period and creation time as strings, the reason, attached image addresses, the
 * approval status and a reply. It carries the same request data as the student-side model, but the
 * image field is named images and the type field is named type. It also adds reply and is
 * Serializable, so it can be passed whole as an Intent extra.
 */
package com.elleza.ztcnative.school.model;

import java.io.Serializable;

/**
 * 教师端收到的请假条
 */
public class LeaveTeacherModel implements Serializable {
    private int id;
    /**
     * Uses the same status codes as statues in the student-side model.
     */
    private int statues;// 0-待批 1-通过 2-拒绝
    private String name;
    private String major;
    private String className;
    private String type;// 请假类型
    private String startTime;// yyyy-MM-dd kk:mm
    private String endTime;
    private String createTime;
    private String content;
    private String images;// 图片地址，逗号分隔
    /**
     * reply stays null until setReply is called.
     */
    private String reply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatues() {
        return statues;
    }

    public void setStatues(int statues) {
        this.statues = statues;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
