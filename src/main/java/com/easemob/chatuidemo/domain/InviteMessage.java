/*
 * Holds one invitation as stored and listed. The DAO fills the id, sender, time, reason and group
 * fields, while realName and photo have setters for values filled in separately before display.
 */
package com.easemob.chatuidemo.domain;

/**
 * 好友或群邀请：groupId 为空时是好友邀请
 */
public class InviteMessage {
	/**
	 * Row id from the database: 0 until saved, and -1 if the insert failed.
	 */
	private int id;
	private String from;//邀请人的用户名
	/**
	 * Milliseconds since the epoch, from System.currentTimeMillis when the invitation is saved.
	 */
	private long time;
	private String reason;
	private String groupId;
	private String groupName;
	//从服务器取得的邀请人姓名和头像，不存入数据库
	private String realName;
	private String photo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
