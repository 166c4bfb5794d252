/*
 * Immutable weekly report entry whose start date, end date and update date are all kept as
 * preformatted strings; nothing here parses or compares them.
 */
package com.elleza.ztcnative.practice.model;

public class PracticeWeeklyModel {
    private String startDate;
    private String endDate;
    private String updateDate;

    public PracticeWeeklyModel(String startDate, String endDate, String updateDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.updateDate = updateDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }
}
