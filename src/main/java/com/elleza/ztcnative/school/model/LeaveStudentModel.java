/*
 * Holds one leave request as the student sees it: the approving teacher, the leave type text, the
 * reason, comma-separated photo addresses, start, end and creation times as strings, and the
 * approval status. It is Serializable, so a request can travel whole as an Intent extra. Because
 * the times stay text, comparing or ordering them needs parsing first.
 */
package com.elleza.ztcnative.school.model;

import java.io.Serializable;

/**
 * 学生请假条
 */
public class LeaveStudentModel implements Serializable {
    /**
     * id has a setter but no getter here, so it can be filled in but not read through this class.
     */
    private int id;
    private String teacherName;
    private String title;// 请假类型
    private String content;
    private String photo;// 图片地址，逗号分隔
    private String startTime;// yyyy-MM-dd kk:mm
    private String endTime;
    private String createTime;
    private int statues;// 0-待批 1-通过 2-拒绝
    /**
     * leaveType is an int kept apart from the title text and, like id, can only be written here.
     */
    private int leaveType;

    public LeaveStudentModel() {
    }

    /**
     * This constructor leaves statues and leaveType at 0, and statues 0 means waiting for
     * approval, so a request built this way starts as pending.
     */
    public LeaveStudentModel(int id, String teacherName, String title, String content, String photo,
                             String startTime, String endTime, String createTime) {
        this.id = id;
        this.teacherName = teacherName;
        this.title = title;
        this.content = content;
        this.photo = photo;
        this.startTime = startTime;
        this.endTime = endTime;
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public int getStatues() {
        return statues;
    }

    public void setStatues(int statues) {
        this.statues = statues;
    }

    public void setLeaveType(int leaveType) {
        this.leaveType = leaveType;
    }
}
