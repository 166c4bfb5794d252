/*
 * Read-only data for a course to add: course id, teacher id, a classIds string and title, teacher
 * and local texts, read back only through getters.
 */
package com.elleza.ztcnative.evaluation.model;

public class CourseAdd {
    private int courseId;
    private int teacherId;
    /**
     * Several class ids travel as one String rather than a list, in whatever joined form the
     * caller produced.
     */
    private String classIds;
    private String title;
    private String teacher;
    private String local;

    public CourseAdd(int courseId, int teacherId, String classIds, String title, String teacher, String local) {
        this.teacherId = teacherId;
        this.classIds = classIds;
        this.courseId = courseId;
        this.title = title;
        this.teacher = teacher;
        this.local = local;

    }

    public String getTitle() {
        return title;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getLocal() {
        return local;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getTeacherId() {
        return teacherId;
    }
    public String getClassIds() {
        return classIds;
    }
}
