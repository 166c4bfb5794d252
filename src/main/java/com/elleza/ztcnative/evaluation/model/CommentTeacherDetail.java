/*
 * Read-only record of one evaluation shown to a teacher: grade, content, date and an int from
 * value, all set once by the constructor.
 */
package com.elleza.ztcnative.evaluation.model;

public class CommentTeacherDetail {

    private int grade;
    private String content;
    private String date;
    private int from;

    public CommentTeacherDetail(int grade, String content, String date, int from) {
        this.grade = grade;
        this.content = content;
        this.date = date;
        this.from = from;
    }

    public int getGrade() {
        return grade;
    }

    public String getContent() {
        return content;
    }

    public int getFrom() {
        return from;
    }

    public String getDate() {
        return date;
    }
}
