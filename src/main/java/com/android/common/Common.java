/*
 * Holds chat module state that screens share through one lazily created instance: the status and
 * prompt of the latest request, the current user, the current group, the chat type and the source.
 * The fields are plain and unsynchronized, so a reader sees whatever the last setter stored, and
 * nothing in this class resets them.
 */
package com.android.common;

import com.android.common.model.GroupModel;
import com.android.common.model.userModel;

/**
 * 聊天模块的全局状态：最近一次请求的状态和提示、当前用户、当前群组、聊天类型和来源
 */
public class Common {

    private static Common sInstance;

    // 请求状态：0 正常，1 出错（message为提示）；为2时请求不再改写状态和提示
    private int stauts;
    private String message;
    private userModel me;
    private GroupModel currGroup;
    // 1：群聊
    private int chartType;
    private String from;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized Common getInstance() {
        if (sInstance == null) {
            sInstance = new Common();
        }
        return sInstance;
    }

    public int getStauts() {
        return stauts;
    }

    public void setStauts(int stauts) {
        this.stauts = stauts;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public userModel getMe() {
        return me;
    }

    public void setMe(userModel me) {
        this.me = me;
    }

    public GroupModel getCurrGroup() {
        return currGroup;
    }

    public void setCurrGroup(GroupModel currGroup) {
        this.currGroup = currGroup;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
