/*
 * A Serializable comment record: a boxed Id that can be null, the course Id, the text, and a time
 * string that arrives already formatted. It has only plain getters and setters, with no checks.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;

/**
 * 课程评论
 */
public class Coursecomment implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer Id;//评论Id，新评论为 null
	private int CourseId;//课程Id
	private String Content;//评论内容
	/**
	 * Kept as text; nothing here parses it into a date.
	 */
	private String createTimeStr;//评论时间

	public Integer getId() {
		return Id;
	}
	public void setId(Integer id) {
		Id = id;
	}
	public int getCourseId() {
		return CourseId;
	}
	public void setCourseId(int courseId) {
		CourseId = courseId;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getCreateTimeStr() {
		return createTimeStr;
	}
	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}
}
