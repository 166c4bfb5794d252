/*
 * A read-only user record: none of the four fields has a setter, so they are filled by reflection,
 * as a JSON parser does.
 */
package com.android.common.model;

/**
 * 聊天用户
 */
public class userModel {

    private String userName;
    private String realName;
    private String photo;
    private String phone;

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return realName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhone() {
        return phone;
    }
}
