/*
 * A course ware's id, the id of the course it belongs to and its title; being Serializable, it can
 * be put into an intent or bundle whole.
 */
package com.elleza.videocontroll;

import java.io.Serializable;

/**
 * 课件
 */
public class CourseWare implements Serializable {
    private int id;
    private int courseId;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
