/*
 * Records one user's progress on one course as a serializable bean with no logic. It holds like
 * and collect markers as ints, the last chapter, lesson and file reached, a duration as text, and
 * the lesson name for display.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户学习课程情况
 * 
 */
public class PersonCourse implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int Id;//ID
	/**
	 * CourseId and UserId are plain ints, and nothing here keeps to one record per user and
	 * course.
	 */
	private int CourseId;//课程ID
	private int UserId;//用户ID
	/**
	 * This is an int, not a boolean, so any value can be stored, and 0 is also the default when it
	 * is unset.
	 */
	private int IsLike;//是否点赞
	/**
	 * The three last-position ids are independent: updating LastLessonId does not change
	 * LastChapterId or LastFileId. Callers must set them together to keep them consistent.
	 */
	private int LastChapterId;//上次学习章节
	private int LastLessonId;//上次观看课时
	private int LastFileId;//上次观看资源文件
	/**
	 * Held as text, so summing or comparing durations needs parsing first.
	 */
	private String Duration;//持续时间
	
	private String createTimeStr;
	private Date CreateTime;//创建时间
	private String lastUpdateTimeStr;

	private Date LastUpdateTime;//最后更新时间
	private int DeleteFlag;
	/**
	 * Uses the same int marker style as IsLike and is read through getIsCollect rather than an
	 * is-prefixed boolean accessor.
	 */
	private int IsCollect;

	/**
	 * The field name is lowercase and its setter uses this, because the parameter shares its name.
	 */
	private String lessonName;//课时名称

	public int getId() {
		return Id;
	}
	
	public void setId(int id) {
		Id = id;
	}
	
	public int getCourseId() {
		return CourseId;
	}

	public void setCourseId(int courseId) {
		CourseId = courseId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getIsLike() {
		return IsLike;
	}

	public void setIsLike(int isLike) {
		IsLike = isLike;
	}

	public int getLastChapterId() {
		return LastChapterId;
	}

	public void setLastChapterId(int lastChapterId) {
		LastChapterId = lastChapterId;
	}
	
	public int getLastLessonId() {
		return LastLessonId;
	}

	public void setLastLessonId(int lastLessonId) {
		LastLessonId = lastLessonId;
	}

	public int getLastFileId() {
		return LastFileId;
	}

	public void setLastFileId(int lastFileId) {
		LastFileId = lastFileId;
	}

	public String getDuration() {
		return Duration;
	}

	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public String getLastUpdateTimeStr() {
		return lastUpdateTimeStr;
	}

	public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
		this.lastUpdateTimeStr = lastUpdateTimeStr;
	}

	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public int getDeleteFlag() {
		return DeleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		DeleteFlag = deleteFlag;
	}

	public int getIsCollect() {
		return IsCollect;
	}

	public void setIsCollect(int isCollect) {
		IsCollect = isCollect;
	}

	public String getLessonName() {
		return lessonName;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}
}
