/*
 * Immutable journal entry: the work date as a long, its content text, and an update time kept as
 * an already formatted string.
 */
package com.elleza.ztcnative.practice.model;

public class PracticeJournalModel {
    /**
     * Held as a number, unlike updateTime, so callers format or compare it themselves.
     */
    private long workDate;
    private String workContent;
    private String updateTime;

    public PracticeJournalModel(long workDate, String workContent, String updateTime) {
        this.workDate = workDate;
        this.workContent = workContent;
        this.updateTime = updateTime;
    }

    public long getWorkDate() {
        return workDate;
    }

    public String getWorkContent() {
        return workContent;
    }

    public String getUpdateTime() {
        return updateTime;
    }

}
