/*
 * Immutable row data for a user entry: photo, name, location, id and a friend flag, all fixed by
 * the constructor with no setters.
 */
package com.elleza.ztcnative.practice.model;

public class PracticeFriendModel {
    private String userPhoto;
    private String userName;
    private String location;
    private String userId;
    private boolean isFriend;

    public PracticeFriendModel(String userPhoto, String userName, String location, String userId, boolean isFriend) {
        this.userPhoto = userPhoto;
        this.userName = userName;
        this.location = location;
        this.userId = userId;
        this.isFriend = isFriend;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public String getLocation() {
        return location;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reports the flag exactly as passed to the constructor. It never changes afterwards, so a new
     * friend status needs a new instance.
     */
    public boolean isFriend() {
        return isFriend;
    }
}
