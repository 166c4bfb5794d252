/*
 * Holds one evaluation record as plain strings: company content, a teacher score and report, a
 * performance score and report, and a signature for each of the two scorers. Every field starts
 * null and is filled only through its setter. The class is Serializable so a filled instance can
 * be passed whole between components.
 */
package com.elleza.ztcnative.practice.model;

import java.io.Serializable;

/**
 * 教师评价
 */
public class PracticeEvaluateModel implements Serializable {
    private String companyContent;
    /**
     * Scores are kept as String, not int, so nothing here checks a range or a number format. A
     * caller that does arithmetic must parse them and handle null or non-numeric text.
     */
    private String teacherScore;
    private String teacherReport;
    private String performanceScore;
    private String performanceReport;
    private String teacherSignature;
    private String performanceSignature;

    public String getCompanyContent() {
        return companyContent;
    }
    public void setCompanyContent(String companyContent) {
        this.companyContent = companyContent;
    }
    public String getTeacherScore() {
        return teacherScore;
    }
    public void setTeacherScore(String teacherScore) {
        this.teacherScore = teacherScore;
    }
    public String getTeacherReport() {
        return teacherReport;
    }
    public void setTeacherReport(String teacherReport) {
        this.teacherReport = teacherReport;
    }
    public String getPerformanceScore() {
        return performanceScore;
    }
    public void setPerformanceScore(String performanceScore) {
        this.performanceScore = performanceScore;
    }
    public String getPerformanceReport() {
        return performanceReport;
    }
    public void setPerformanceReport(String performanceReport) {
        this.performanceReport = performanceReport;
    }
    public String getTeacherSignature() {
        return teacherSignature;
    }
    public void setTeacherSignature(String teacherSignature) {
        this.teacherSignature = teacherSignature;
    }
    public String getPerformanceSignature() {
        return performanceSignature;
    }
    public void setPerformanceSignature(String performanceSignature) {
        this.performanceSignature = performanceSignature;
    }
}
