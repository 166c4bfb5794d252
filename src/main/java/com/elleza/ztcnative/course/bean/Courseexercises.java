/*
 * Holds one exercise attached to a course and a chapter as a serializable bean with no logic. It
 * also carries four display flags that nothing in this class computes.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 课后作业
 */
public class Courseexercises implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Links to its course and chapter only by int ids, which read 0 when never set.
	 */
	private int Id;
	private String Name;
	private String Description;
	private int CourseId;
	private int ChapterId;
	private int Online;
	private int CreateUser;
	/**
	 * This text twin of CreateTime is set on its own, so the two can disagree if only one is
	 * updated. The same holds for lastUpdateTimeStr and LastUpdateTime.
	 */
	private String createTimeStr;
	private Date CreateTime;
	private String lastUpdateTimeStr;
	private Date LastUpdateTime;
	private int DeleteFlag;

	/**
	 * These flags start false and mirror the four in Courselesson, including the names
	 * isFirstLesson and isLastLesson. Whoever orders the list must set them, because this class
	 * never changes them.
	 */
	private boolean isOnly = false;
	private boolean isHeader = false;
	private boolean isFirstLesson = false;
	private boolean isLastLesson = false;

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getCourseId() {
		return CourseId;
	}
	public void setCourseId(int courseId) {
		CourseId = courseId;
	}
	public int getChapterId() {
		return ChapterId;
	}
	public void setChapterId(int chapterId) {
		ChapterId = chapterId;
	}
	public int getOnline() {
		return Online;
	}
	public void setOnline(int online) {
		Online = online;
	}
	public int getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(int createUser) {
		CreateUser = createUser;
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

	/**
	 * Accessors named isOnly and setOnly make bean tools see a property called only. The other
	 * flags likewise become header, firstLesson and lastLesson.
	 */
	public boolean isOnly() {
		return isOnly;
	}

	public void setOnly(boolean only) {
		isOnly = only;
	}

	public boolean isHeader() {
		return isHeader;
	}

	public void setHeader(boolean header) {
		isHeader = header;
	}

	public boolean isFirstLesson() {
		return isFirstLesson;
	}

	public void setFirstLesson(boolean firstLesson) {
		isFirstLesson = firstLesson;
	}

	public boolean isLastLesson() {
		return isLastLesson;
	}

	public void setLastLesson(boolean lastLesson) {
		isLastLesson = lastLesson;
	}

}
