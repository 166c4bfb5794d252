/*
 * Holds one question record as a plain serializable bean. Each private field is read and written
 * only through its matching getter and setter, with no validation or conversion. Unset fields keep
 * Java's defaults: 0 for ints and null for Strings and Dates. QuestionView extends this class, so
 * every field and accessor here is inherited there. Nothing ties the String time fields to their
 * Date counterparts, so callers that need both must set both.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

public class Question implements Serializable {
    /**
     * Kept fixed at 1L so that instances serialized before a compatible change, such as an added
     * field, can still be read. Changing a field's type still breaks reading of older serialized
     * data.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Most fields start with an uppercase letter, unlike createTimeStr and lastUpdateTimeStr. The
     * accessors hide this, but anything that reads fields directly by name sees these exact
     * spellings.
     */
    private int SchoolId;
    private int Id;
    private int FromWhere;
    private int QuestionType;
    /**
     * Stored separately from QuestionType. Setting one never updates the other, so the two can
     * disagree.
     */
    private String QuestionTypeStr;
    private int DifficultyLevel;
    private String Tags;
    private String Text;
    private String Content;
    private String PicUrls;
    private String AudioUrl;
    private String AnalysisContent;
    private String AnalysisText;
    private String AnalysisPicUrls;
    /**
     * The String and Date forms of the creation time are separate fields with no conversion
     * between them, so one may be set while the other stays null.
     */
    private String createTimeStr;
    private Date CreateTime;
    private int CreateUser;
    private String lastUpdateTimeStr;
    private Date LastUpdateTime;
    private int LastUpdateUser;
    /**
     * A plain int with no range check, which reads back as 0 if it was never set.
     */
    private int DeleteFlag;
    private int ParentId;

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

    public int getFromWhere() {
        return FromWhere;
    }

    public void setFromWhere(int fromWhere) {
        FromWhere = fromWhere;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public String getQuestionTypeStr() {
        return QuestionTypeStr;
    }

    public void setQuestionTypeStr(String questionTypeStr) {
        QuestionTypeStr = questionTypeStr;
    }

    public int getDifficultyLevel() {
        return DifficultyLevel;
    }

    public void setDifficultyLevel(int difficultyLevel) {
        DifficultyLevel = difficultyLevel;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPicUrls() {
        return PicUrls;
    }

    public void setPicUrls(String picUrls) {
        PicUrls = picUrls;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public String getAnalysisContent() {
        return AnalysisContent;
    }

    public void setAnalysisContent(String analysisContent) {
        AnalysisContent = analysisContent;
    }

    public String getAnalysisText() {
        return AnalysisText;
    }

    public void setAnalysisText(String analysisText) {
        AnalysisText = analysisText;
    }

    public String getAnalysisPicUrls() {
        return AnalysisPicUrls;
    }

    public void setAnalysisPicUrls(String analysisPicUrls) {
        AnalysisPicUrls = analysisPicUrls;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        // The this. prefix is needed here because the parameter has the same name as the field. In
        // the setters for the capitalized fields the names differ, so plain assignment reaches the
        // field.
        this.createTimeStr = createTimeStr;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public int getCreateUser() {
        return CreateUser;
    }

    public void setCreateUser(int createUser) {
        CreateUser = createUser;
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

    public int getLastUpdateUser() {
        return LastUpdateUser;
    }

    public void setLastUpdateUser(int lastUpdateUser) {
        LastUpdateUser = lastUpdateUser;
    }

    public int getDeleteFlag() {
        return DeleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        DeleteFlag = deleteFlag;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }
}
