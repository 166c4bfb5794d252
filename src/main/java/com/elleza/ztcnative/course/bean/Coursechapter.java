/*
 * A Serializable bean with a single property, the chapter name, read and written through getName
 * and setName.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;

/**
 * 课程章
 */
public class Coursechapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Name;//章名称

	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
}
