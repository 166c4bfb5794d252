/*
 * Immutable holder for one course-and-teacher pairing shown to a student, with every value fixed
 * by the constructor and only read back through getters.
 */
package com.elleza.ztcnative.evaluation.model;

public class CommentStudent {
    private String imageUrl;
    private String courseName;  // 课程名称
    private String teacherName; // 教师名称
    private int count;          // 被评价次数（老师）
    private int courseId;
    private int teacherId;


    /**
     * Arguments run image URL, course name, teacher name, count, course id, teacher id; the three
     * ints sit side by side, so a swapped call still compiles.
     */
    public CommentStudent(String imageUrl, String courseName, String teacherName, int count, int courseId, int teacherId) {
        this.imageUrl = imageUrl;
        this.courseName = courseName;
        this.teacherName = teacherName;
        this.count = count;
        this.courseId = courseId;
        this.teacherId = teacherId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }


    public int getCount() {
        return count;
    }


    public int getCourseId() {
        return courseId;
    }

    public int getTeacherId() {
        return teacherId;
    }
}
