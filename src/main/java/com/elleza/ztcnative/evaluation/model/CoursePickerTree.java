/*
 * Serializable tree node for a course picker. Each node carries a display value, an id, an
 * optional teaching date and course number, and a list of child nodes of the same type, which
 * forms the nested levels. Nodes order themselves by value length first and then lexically.
 */
package com.elleza.ztcnative.evaluation.model;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class CoursePickerTree implements Serializable,Comparable<CoursePickerTree> {

    private String value;
    private List<CoursePickerTree> childList;
    private int id;
    private String teachingDate;
    private String courseNumber;

    public CoursePickerTree(String value, List<CoursePickerTree> childList, int id, @Nullable String teachingDate, @Nullable String  courseNumber) {
        this.value = value;
        // The list is kept as passed, so serializing a node also serializes every child, and the
        // list itself must be serializable.
        this.childList = childList;
        this.id = id;
        this.teachingDate = teachingDate;
        this.courseNumber = courseNumber;
    }

    public List<CoursePickerTree> getChildList() {
        return this.childList;
    }

    public String getValue() {
        return this.value;
    }

    public int getId() {
        return this.id;
    }

    public String getTeachingDate() {
        return teachingDate;
    }

    public String getCourseNumber() {
        return courseNumber;
    }

    // 先按长度排序，长度相同再按字典序
    @Override
    public int compareTo(CoursePickerTree another) {
        // Example: "9" sorts before "10" because it is shorter, whereas plain String order would
        // put "10" first; equal lengths such as "10" and "12" fall back to compareTo. The result
        // is 0 only for equal values.
        int result = 0;
        if (getValue().length()>another.getValue().length()){
            result =1;
        }else if (getValue().length() < another.getValue().length()) {
            result =-1;
        }else {
            result = getValue().compareTo(another.getValue());
        }
        return result;
    }
}
