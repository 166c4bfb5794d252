/*
 * Holds one course record as a mutable serializable bean made of plain fields with getters and
 * setters and no logic, so every value is whatever the caller last set. Besides the stored columns
 * it carries display values such as teacher, category and partner names and several counts. Each
 * date also has a separate text twin that is never derived from it.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 课程
 */
public class Course implements Serializable {
	/**
	 * The version id is fixed, so serialized instances stay readable after fields are added, with
	 * new fields coming back at their default values. Changing this value makes older serialized
	 * data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The field names start with capitals, but bean tools find each property through its
	 * accessors, so this one is exposed as id.
	 */
	private int Id;//ID
	private int SchoolId;//学校id
	private String Name;//课程名称
	private String Description;//课程描述
	private String PicUrl;//课程图片
	/**
	 * An int that is never set reads as 0, so a course with no chapters looks the same as one
	 * whose count was never filled.
	 */
	private int ChapterCount;//章节数
	private int CreateUser;//创建人
	/**
	 * This is the text form of CreateTime, kept on its own. Setting CreateTime to a Date leaves
	 * this field null until it is set too, and the same holds for lastUpdateTimeStr.
	 */
	private String createTimeStr;
	private Date CreateTime;//创建时间
	private String lastUpdateTimeStr;
	private Date LastUpdateTime;//最后更新时间
	private int DeleteFlag;
	private int OpenType;//公开类型
	/**
	 * This is held as one plain text value, not a list, so any splitting into separate ids is left
	 * to the caller.
	 */
	private String OpenIds;
	private int CategoryId;
	private String Tags;
	private int Online;
	/**
	 * PartnerId and PartnerName are separate fields, and setting one does not fill the other.
	 */
	private int PartnerId;

	/**
	 * TeacherName, CategoryName and the teacher fields below are display values stored as given;
	 * none of them is looked up from an id here.
	 */
	private String TeacherName;
	private String CategoryName;
	/**
	 * LikeCount, StudyCount and CommentCount are held as text, unlike CollectCount, so sorting or
	 * adding them needs parsing first. A null means the value was never set, not that it is zero.
	 */
	private String LikeCount;

	private String StudyCount;
	private String CommentCount;
	private String teacherPhoto;
	private String teacherUserName;
	//课程收藏人数
	private int CollectCount;
	private String PartnerName;


	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getSchoolId() {
		return SchoolId;
	}

	public void setSchoolId(int schoolId) {
		SchoolId = schoolId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public int getChapterCount() {
		return ChapterCount;
	}

	public void setChapterCount(int chapterCount) {
		ChapterCount = chapterCount;
	}

	public int getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(int createUser) {
		CreateUser = createUser;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setCreateTimeStr(String createTimeStr) {
		// The this prefix is required because the parameter has the same name as the field;
		// without it the parameter would be assigned to itself. The capitalized fields differ from
		// their parameters by case, so they can be assigned without it.
		this.createTimeStr = createTimeStr;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}

	public String getLastUpdateTimeStr() {
		return lastUpdateTimeStr;
	}

	public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
		this.lastUpdateTimeStr = lastUpdateTimeStr;
	}

	public Date getLastUpdateTime() {
		return LastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		LastUpdateTime = lastUpdateTime;
	}

	public int getDeleteFlag() {
		return DeleteFlag;
	}

	public void setDeleteFlag(int deleteFlag) {
		DeleteFlag = deleteFlag;
	}

	public int getOpenType() {
		return OpenType;
	}

	public void setOpenType(int openType) {
		OpenType = openType;
	}

	public String getOpenIds() {
		return OpenIds;
	}

	public void setOpenIds(String openIds) {
		OpenIds = openIds;
	}

	public int getCategoryId() {
		return CategoryId;
	}

	public void setCategoryId(int categoryId) {
		CategoryId = categoryId;
	}

	public String getTags() {
		return Tags;
	}

	public void setTags(String tags) {
		Tags = tags;
	}

	public int getOnline() {
		return Online;
	}

	public void setOnline(int online) {
		Online = online;
	}

	public int getPartnerId() {
		return PartnerId;
	}

	public void setPartnerId(int partnerId) {
		PartnerId = partnerId;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getLikeCount() {
		return LikeCount;
	}

	public void setLikeCount(String likeCount) {
		LikeCount = likeCount;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String commentCount) {
		CommentCount = commentCount;
	}

	public String getStudyCount() {
		return StudyCount;
	}

	public void setStudyCount(String studyCount) {
		StudyCount = studyCount;
	}

	public String getTeacherPhoto() {
		return teacherPhoto;
	}

	public void setTeacherPhoto(String teacherPhoto) {
		this.teacherPhoto = teacherPhoto;
	}

	public String getTeacherUserName() {
		return teacherUserName;
	}

	public void setTeacherUserName(String teacherUserName) {
		this.teacherUserName = teacherUserName;
	}

	public int getCollectCount() {
		return CollectCount;
	}

	public void setCollectCount(int collectCount) {
		CollectCount = collectCount;
	}

	public String getPartnerName() {
		return PartnerName;
	}

	public void setPartnerName(String partnerName) {
		PartnerName = partnerName;
	}
}
