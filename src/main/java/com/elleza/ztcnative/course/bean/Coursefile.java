/*
 * Holds one resource file as a serializable bean with no logic. Int ids place it under a course,
 * chapter and lesson, and it has a sort position.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

public class Coursefile implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The record id is a separate field from FileId, and each has its own accessors.
	 */
	private int Id;//	ID
	private int FileType;//文件类型
	private String FileName;//文件名
	private int FileId;//	文件编号
	private String FileUrl;//文件路径
	private String PicUrl;//图片地址
	private int CourseId;//课程ID
	private int ChapterId;//所属章节
	/**
	 * An unset lesson or chapter id reads 0, so the value alone cannot show whether it was set to
	 * 0 or never set.
	 */
	private int LessonId;//所属课时
	/**
	 * The sort position is stored as set by the caller, and nothing here checks for duplicates or
	 * gaps.
	 */
	private int OrderIndex;//排序

	/**
	 * This is the text form of CreateTime, kept separately and not derived from it.
	 */
	private String createTimeStr;
	private Date CreateTime;//创建时间
	private int DeleteFlag;

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getFileType() {
		return FileType;
	}
	public void setFileType(int fileType) {
		FileType = fileType;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public int getFileId() {
		return FileId;
	}
	public void setFileId(int fileId) {
		FileId = fileId;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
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
	public int getLessonId() {
		return LessonId;
	}
	public void setLessonId(int lessonId) {
		LessonId = lessonId;
	}
	public int getOrderIndex() {
		return OrderIndex;
	}
	public void setOrderIndex(int orderIndex) {
		OrderIndex = orderIndex;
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
	public int getDeleteFlag() {
		return DeleteFlag;
	}
	public void setDeleteFlag(int deleteFlag) {
		DeleteFlag = deleteFlag;
	}
	/**
	 * The PicUrl accessors come after the others but use the same PicUrl field declared with the
	 * other fields above.
	 */
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	
	
}
