/*
 * Describes one home-screen module by a code and a display name, and maps the code to its
 * drawable.
 */
package com.elleza.ztcnative.school.model;

import com.elleza.ztcnative.R;

/**
 * 首页功能模块
 */
public class MainGridModel {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 模块图标，不显示的模块返回0
     */
    public int getIcon() {
        // A switch on a String throws NullPointerException when code is null. For example, code
        // "home_leave" gives school_main_leave, while an unknown code such as "home_news" falls to
        // default and gives 0.
        switch (code) {
            case "home_leave":
                return R.drawable.school_main_leave;
            case "home_tuition":
                return R.drawable.school_main_tuition;
            case "home_scoreQuery":
                return R.drawable.school_main_score;
            case "home_courseSchedule":
                return R.drawable.school_main_schedule;
            case "home_courseAssessment":
                return R.drawable.school_main_assessment;
            case "home_intern":
                return R.drawable.school_main_intern;
            default:
                return 0;
        }
    }
}
