/*
 * Holds one sign-up record as a serializable bean. Its fields are read and written only through
 * plain getters and setters, with no validation, trimming or format checks. Like Question, it
 * keeps the creation time both as a String and as a Date, and nothing links the two.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 报名
 */
public class Signcoursepartner implements Serializable {
    private static final long serialVersionUID = 1L;

    private int Id;
    private int PartnerId;
    private String SignName;
    /**
     * Stored as free text. The setter accepts any String, including null or text that is not a
     * phone number.
     */
    private String SignPhone;
    private String ApplyLevel;
    private String ApplyMajor;
    private int CreateUser;
    /**
     * Independent of CreateTime; setting one leaves the other unchanged.
     */
    private String createTimeStr;
    private Date CreateTime;
    /**
     * A plain int that reads back as 0 if never set; no set of values is enforced.
     */
    private int DeleteFlag;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPartnerId() {
        return PartnerId;
    }

    public void setPartnerId(int partnerId) {
        PartnerId = partnerId;
    }

    public String getSignName() {
        return SignName;
    }

    public void setSignName(String signName) {
        SignName = signName;
    }

    public String getSignPhone() {
        return SignPhone;
    }

    public void setSignPhone(String signPhone) {
        SignPhone = signPhone;
    }

    public String getApplyLevel() {
        return ApplyLevel;
    }

    public void setApplyLevel(String applyLevel) {
        ApplyLevel = applyLevel;
    }

    public String getApplyMajor() {
        return ApplyMajor;
    }

    public void setApplyMajor(String applyMajor) {
        ApplyMajor = applyMajor;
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
        this.createTimeStr = createTimeStr;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    public int getDeleteFlag() {
        return DeleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        DeleteFlag = deleteFlag;
    }
}
