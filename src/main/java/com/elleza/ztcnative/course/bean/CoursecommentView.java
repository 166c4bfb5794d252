/*
 * Extends the comment record with the creator's real name and photo, two text fields that stay
 * null until set.
 */
package com.elleza.ztcnative.course.bean;

public class CoursecommentView extends Coursecomment {

	private static final long serialVersionUID = 1L;
	/**
	 * 创建人真实姓名
	 */
	private String CreateName;
	/**
	 * 创建人头像
	 */
	private String CreatePhoto;
	public String getCreateName() {
		return CreateName;
	}
	public void setCreateName(String createName) {
		CreateName = createName;
	}
	public String getCreatePhoto() {
		return CreatePhoto;
	}
	public void setCreatePhoto(String createPhoto) {
		CreatePhoto = createPhoto;
	}
	
}
