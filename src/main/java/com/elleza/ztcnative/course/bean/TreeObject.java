package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程分类树的节点
 */
public class TreeObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String Id;//分类Id
	private String Name;//分类名称
	private List<TreeObject> childNodes;//子分类
	/**
	 * Marks the "more" entry that stands for the whole tree; the accessors make the property "all".
	 */
	private boolean isAll = false;

	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public List<TreeObject> getChildNodes() {
		return childNodes;
	}
	public void setChildNodes(List<TreeObject> childNodes) {
		this.childNodes = childNodes;
	}
	public boolean isAll() {
		return isAll;
	}
	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}
}
