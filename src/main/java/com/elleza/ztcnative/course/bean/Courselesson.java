/*
 * Holds one lesson in a chapter as a serializable bean with no logic. Ids link it to its course
 * and chapter, and it has an order index, an online flag stored as an int, and four boolean layout
 * flags.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 章节课时
 * 
 */
public class Courselesson implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The capitalized fields are assigned in the setters without this, because Java names are
	 * case-sensitive and Id never clashes with id.
	 */
	private int Id;//ID
	private String Name;//课时名称
	private int CourseId;//课程ID
	private int ChapterId;//章节ID
	/**
	 * The order value is stored as given, with no check for ties or range.
	 */
	private int OrderIndex;//排序
	private int Online;//是否上架
	private int CreateUser;//创建人
	/**
	 * Each time has separate text and Date fields, so setting CreateTime leaves createTimeStr null
	 * until it is set as well.
	 */
	private String createTimeStr;
	private Date CreateTime;
	private String lastUpdateTimeStr;//最后更新时间
	private Date LastUpdateTime;
	private int DeleteFlag;
	private String Description;

	/**
	 * The position flags all start false and change only through their setters. A list of three
	 * lessons shows every flag false until the caller marks, for example, the first and the third.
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

	public int getOrderIndex() {
		return OrderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		OrderIndex = orderIndex;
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

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	/**
	 * Bean tools read these as the properties only, header, firstLesson and lastLesson, because
	 * the accessors drop the is prefix.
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
