/*
 * Tree node for a region list: each node holds a numeric code, a name and a list of child nodes of
 * the same type, so one root describes nested levels.
 */
package com.elleza.ztcnative.practice.model;

import java.io.Serializable;
import java.util.List;

public class PracticeProvinceModel implements Serializable {
    private int code;
    private String name;
    /**
     * Stored by reference as given, and getChild returns that same list, so changes made through
     * it show up in this node.
     */
    private List<PracticeProvinceModel> child;

    public PracticeProvinceModel(int code, String name, List<PracticeProvinceModel> child) {
        this.code = code;
        this.name = name;
        this.child = child;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<PracticeProvinceModel> getChild() {
        return child;
    }
}
