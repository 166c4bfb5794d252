/*
 * Holds one campus notice for a list row: its id, the publisher's name, the time and the title,
 * with no logic beyond the accessors.
 */
package com.elleza.ztcnative.school.model;

/**
 * 校内公告
 */
public class SchoolNoticeModel {
    private int id;
    private String name;// 发布者
    /**
     * Kept as text, with no parsing here.
     */
    private String time;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
