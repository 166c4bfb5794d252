/*
 * Read-only record of one evaluation a student sees: a numeric grade, text content and the week,
 * month, section and date it belongs to, optionally with a type and a resource.
 */
package com.elleza.ztcnative.evaluation.model;

public class CommentStudentDetail {

    private int grade;
    private String content;
    private String week;
    private String month;
    private String section;
    private String date;
    private String type;
    private String resource;

    /**
     * This short form never assigns type or resource, so getType and getResource return null for
     * objects built here and callers must cope with that.
     */
    public CommentStudentDetail(int grade, String content, String week, String month, String section, String date) {
        this.grade = grade;
        this.content = content;
        this.week = week;
        this.month = month;
        this.section = section;
        this.date = date;
    }

    /**
     * Full form; the first six arguments match the short constructor in the same order, followed
     * by type and resource.
     */
    public CommentStudentDetail(int grade, String content, String week, String month, String section, String date,String type, String resource) {
        this.grade = grade;
        this.content = content;
        this.week = week;
        this.month = month;
        this.section = section;
        this.date = date;
        this.type = type;
        this.resource = resource;
    }

    public int getGrade() {
        return grade;
    }


    public String getContent() {
        return content;
    }


    public String getWeek() {
        return week;
    }


    public String getMonth() {
        return month;
    }


    public String getSection() {
        return section;
    }


    public String getDate() {
        return date;
    }


    public String getType() {
        return type;
    }


    public String getResource() {
        return resource;
    }
}
