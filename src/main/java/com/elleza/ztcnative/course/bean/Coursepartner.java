/*
 * A Serializable partner record: an int Id, a name, an introduction, and Ext, a string that holds
 * the sign-up options as JSON text. It has only getters and setters and performs no parsing.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;

/**
 * 课程合作机构
 */
public class Coursepartner implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Name;//机构名称
	private String Introduction;//机构简介
	/**
	 * JSON text of the sign-up options, read as CoursePartnerExt.
	 */
	private String Ext;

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
	public String getIntroduction() {
		return Introduction;
	}
	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}
	/**
	 * Returns the raw JSON text; a reader has to parse it.
	 */
	public String getExt() {
		return Ext;
	}
	public void setExt(String ext) {
		Ext = ext;
	}
}
