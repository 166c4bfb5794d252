/*
 * Holds one comment on a post: its text, its author's ids and names, and for a reply the target's
 * ids and names, all as plain fields with accessors. Being Serializable, it can be written out
 * with the comment list of an InteractMainModel.
 */
package com.elleza.ztcnative.practice.model;

import java.io.Serializable;

/**
 * 实习圈的一条评论；toUserId 为 0 时不是回复
 */
public class InteractCommentModel implements Serializable {
    /**
     * Identifies the comment itself, apart from the user ids below.
     */
    private int commentId;
    private String content;
    private int userId;    //评论人
    /**
     * Kept alongside realName. Both are set separately and no getter prefers one over the other.
     */
    private String userName;
    private String realName;
    private int toUserId;    //被回复人
    private String toUserName;
    /**
     * Display name of the user being replied to. It is meaningful only when toUserId marks a
     * reply.
     */
    private String toRealName;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToRealName() {
        return toRealName;
    }

    public void setToRealName(String toRealName) {
        this.toRealName = toRealName;
    }
}
