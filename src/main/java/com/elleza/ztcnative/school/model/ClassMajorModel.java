/*
 * Forms a two-level tree of colleges and majors, each node holding a numeric code, a name and a
 * child list of the same type. Being Serializable, a whole tree can be passed as one object.
 */
package com.elleza.ztcnative.school.model;

import java.io.Serializable;
import java.util.List;

/**
 * 学院/专业，学院的child为其专业列表
 */
public class ClassMajorModel implements Serializable {
    private int code;
    private String name;
    private List<ClassMajorModel> child;

    /**
     * The no-argument constructor leaves child null, so code walking the tree must treat null as
     * no children.
     */
    public ClassMajorModel() {
    }

    public ClassMajorModel(int code, String name, List<ClassMajorModel> child) {
        this.code = code;
        this.name = name;
        this.child = child;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ClassMajorModel> getChild() {
        return child;
    }

    public void setChild(List<ClassMajorModel> child) {
        this.child = child;
    }
}
