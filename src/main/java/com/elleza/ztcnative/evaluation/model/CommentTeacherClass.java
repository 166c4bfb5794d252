/*
 * Read-only class entry for a teacher's evaluation list, holding id, date, class name, section and
 * count, and ordering itself by date.
 */
package com.elleza.ztcnative.evaluation.model;

import android.support.annotation.NonNull;

// 班级
public class CommentTeacherClass implements Comparable<CommentTeacherClass> {
    private String date;
    private String studentClass;
    private int count;
    private int id;
    private String section;

    public CommentTeacherClass(int id, String date, String studentClass,String section ,int count) {
        this.id = id;
        this.date = date;
        this.studentClass = studentClass;
        this.count = count;
        this.section = section;
    }

    public String getDate() {
        return date;
    }
    public String getStudentClass() {
        return studentClass;
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getSection() {
        return section;
    }

    @Override
    public int compareTo(@NonNull CommentTeacherClass another) {
        // Natural order is plain String comparison of date, so it is chronological only when every
        // date uses one zero-padded format; "09" sorts before "10", but "9" would sort after it,
        // and a null date throws NullPointerException.
        return date.compareTo(another.getDate());
    }
}
