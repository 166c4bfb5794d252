/*
 * Holds one answer option for a question as a serializable bean, and QuestionView keeps a list of
 * these. Two extra fields, isChecked and myAnswer, start at false and an empty string rather than
 * at Java's defaults. All accessors are plain reads and writes with no checks.
 */
package com.elleza.ztcnative.course.bean;

import java.io.Serializable;

/**
 * 作业中的题目答案
 */
public class Questionanswer implements Serializable {
    private static final long serialVersionUID = 1L;

    private int Id;
    private int QId;
    private int OrderIndex;
    private String Content;
    private String Text;
    private String PicUrl;
    private String AudioUrl;
    /**
     * An int rather than a boolean. The class gives its values no meaning and does not restrict
     * them.
     */
    private int IsRight;
    private int BlankIndex;

    private boolean isChecked = false;
    /**
     * Starts as an empty string rather than null, so reading it before any setter call gives empty
     * text. setMyAnswer can still store null.
     */
    private String myAnswer = "";

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getQId() {
        return QId;
    }

    public void setQId(int QId) {
        this.QId = QId;
    }

    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public int getIsRight() {
        return IsRight;
    }

    public void setIsRight(int isRight) {
        IsRight = isRight;
    }

    public int getBlankIndex() {
        return BlankIndex;
    }

    public void setBlankIndex(int blankIndex) {
        BlankIndex = blankIndex;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The getter is isChecked but the setter is setIsChecked. Tools that pair accessors by
     * JavaBeans naming see two separate properties rather than one.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }
}
