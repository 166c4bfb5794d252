/*
 * A Serializable holder for two string properties, $$hashKey and name, with plain getters and
 * setters. It declares no serialVersionUID, so the JVM derives one from the class.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;

/**
 * 合作机构报名时可选的层次或专业：$$hashKey 为键，name 为显示的名称
 */
public class CoursePartnerApplyLevels implements Serializable {
	private String $$hashKey;
	private String name;

	public String get$$hashKey() {
		return $$hashKey;
	}
	public void set$$hashKey(String $$hashKey) {
		this.$$hashKey = $$hashKey;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
