/*
 * Read-only timetable entry holding course name, address, teacher name, teaching date, teacher
 * photo and class as strings, plus an id, week, weekday, starting section, length and deleteId.
 * Everything is set once by a single twelve-argument constructor and read through getters.
 */
package com.elleza.ztcnative.evaluation.model;

public class Course {
    private int id;
    private String courseName;     //课程名
    private String address;      //地点
    private String teacherName;    //教师名
    private String teachingDate;
    private String teacherPhoto;
    private String teachingClass;   //上课班级

    private int week;           //周
    private int weekday;        //星期几
    private int start;          //第几节开始
    private int length;
    private int deleteId;

    /**
     * The order is id, seven strings, then week, weekday, start, length and deleteId; the five
     * trailing ints are positional, so a swap among them compiles and is only noticed when the
     * timetable looks wrong.
     */
    public Course(int id, String courseName, String address, String teacherName, String teachingDate,String teacherPhoto,String teachingClass,int week, int weekday, int start, int length, int deleteId) {
        this.id = id;
        this.courseName = courseName;
        this.address = address;
        this.teacherName = teacherName;
        this.teachingDate = teachingDate;
        this.teacherPhoto = teacherPhoto;
        this.teachingClass = teachingClass;
        this.week = week;
        this.weekday = weekday;
        this.start = start;
        this.length = length;
        this.deleteId = deleteId;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getId() {
        return id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getAddress() {
        return address;
    }

    public int getWeek() {
        return week;
    }

    public int getWeekday() {
        return weekday;
    }

    public int getStart() { return start; }

    public int getLength() {
        return length;
    }

    public String getTeacherPhoto() {
        return teacherPhoto;
    }

    public String getTeachingDate() {
        return teachingDate;
    }

    public  String getTeachingClass() {
        return teachingClass;
    }

    public int getDeleteId() {
        return deleteId;
    }

}
