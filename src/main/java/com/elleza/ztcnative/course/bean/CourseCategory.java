/*
 * Holds one course category node as a serializable bean with no logic. A node points to its parent
 * only through ParentId, so any tree is built by the caller.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 课程分类
 * 
 */
public class CourseCategory implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Every id and flag here is text, unlike the int ids in Course, so comparing a category id
	 * with Course.getCategoryId needs a conversion first.
	 */
	private String Id;//课程分类Id
	private String SchoolId;//教育机构
	private String Name;//节点名称
	private String Memo;
	private String ParentId;//父节点ID
	private String CreateUser;
	private String createTimeStr;
	private Date CreateTime;//创建时间
	private String DeleteFlag;
	/**
	 * This count is held as text and is not derived from any list in this class.
	 */
	private String childNodesNum;//子节点数
    /**
     * Starts false. Because the accessors are isAll and setAll, bean tools expose it as the
     * property all, not isAll.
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
	public String getMemo() {
		return Memo;
	}
	public void setMemo(String memo) {
		Memo = memo;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getSchoolId() {
		return SchoolId;
	}
	public void setSchoolId(String schoolId) {
		SchoolId = schoolId;
	}
	public String getCreateUser() {
		return CreateUser;
	}
	public void setCreateUser(String createUser) {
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
	public String getDeleteFlag() {
		return DeleteFlag;
	}
	public void setDeleteFlag(String deleteFlag) {
		DeleteFlag = deleteFlag;
	}
	public String getChildNodesNum() {
		return childNodesNum;
	}
	public void setChildNodesNum(String childNodesNum) {
		this.childNodesNum = childNodesNum;
	}
	public boolean isAll() {
		return isAll;
	}
	public void setAll(boolean isAll) {
		this.isAll = isAll;
	}
	

}
