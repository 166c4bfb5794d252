/*
 * A group id and its members; users can be replaced through setUsers, while groupId has no setter
 * and gets its value only by reflection.
 */
package com.android.common.model;

import java.util.List;

/**
 * 聊天群组及其成员
 */
public class GroupModel {

    private String groupId;
    private List<userModel> users;

    public String getGroupId() {
        return groupId;
    }

    public List<userModel> getUsers() {
        return users;
    }

    public void setUsers(List<userModel> users) {
        this.users = users;
    }
}
