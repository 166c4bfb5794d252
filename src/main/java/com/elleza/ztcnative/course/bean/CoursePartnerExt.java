/*
 * Carries two lists for a partner in a serializable holder that has no logic.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.List;

public class CoursePartnerExt implements Serializable {
	
	/**
	 * Both lists share the element type CoursePartnerApplyLevels. Each setter keeps the list it is
	 * given, and both are null until set.
	 */
	private List<CoursePartnerApplyLevels> applyMajors;
	private List<CoursePartnerApplyLevels> applyLevels;
	public List<CoursePartnerApplyLevels> getApplyMajors() {
		return applyMajors;
	}
	public void setApplyMajors(List<CoursePartnerApplyLevels> applyMajors) {
		this.applyMajors = applyMajors;
	}
	public List<CoursePartnerApplyLevels> getApplyLevels() {
		return applyLevels;
	}
	public void setApplyLevels(List<CoursePartnerApplyLevels> applyLevels) {
		this.applyLevels = applyLevels;
	}
	
	

}
