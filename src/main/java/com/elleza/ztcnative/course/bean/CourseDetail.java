/*
 * Groups one course with its categories, chapters and partner in a serializable holder that has no
 * logic.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.List;

public class CourseDetail implements Serializable {
	/**
	 * The setters store the objects and lists exactly as passed, so later changes to a caller's
	 * list show through here.
	 */
	private Course course;
	private List<TreeObject> categorys; 
	private List<CoursechapterView> chapters;
	private Coursepartner partner;

	public List<TreeObject> getCategorys() {
		return categorys;
	}

	public void setCategorys(List<TreeObject> categorys) {
		this.categorys = categorys;
	}

	public List<CoursechapterView> getChapters() {
		return chapters;
	}

	public void setChapters(List<CoursechapterView> chapters) {
		this.chapters = chapters;
	}

	public Course getCourse() {
		return course;
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	public Coursepartner getPartner() {
		return partner;
	}

	public void setPartner(Coursepartner partner) {
		this.partner = partner;
	}

	
	

}
