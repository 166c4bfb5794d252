/*
 * Holds the relative request paths for the student, teacher, nearby-user and moments requests as
 * interface constants. These are implicitly public static final, and HttpPracticeInterface uses
 * them unqualified because it implements this interface. No path has a leading slash or a query:
 * GET callers append a "?" query and POST callers send a separate body. Some paths, such as
 * signInfo, practiceInfo, journal, weeklyWork and evaluateReport, serve both a GET and a POST.
 */
package com.elleza.ztcnative.practice.http;

/**
 * @packageName：com.elleza.ztcnative.practice.http
 * @description：实习专用网络接口类
 * @projectName：ZtcNative
 */
public interface ServerPracticeInterface {
    /**
     * Used by the check-in read, the normal check-in and the leave request, which differ by HTTP
     * method and checkInType.
     */
    String signInfo = "internStu/checkIn";
    String getSignInfoList = "internStu/checkInList";
    String provinceMap = "internStu/provincecityareMap";
    String practiceInfo = "internStu/interncominfo";
    String practiceSchoolInfo = "internStu/interninfo";
    String journalList = "internStu/diaryList";
    String journal = "internStu/diary";
    String weeklyWorkList = "internStu/weeklyDiaryList";
    String weeklyWork = "internStu/weeklyDiary";
    String aroundFriend = "user/lookAround";
    String evaluateReport = "internStu/report";
    String teacherSign = "internTea/checkInList";
    String teacherSignDone = "internTea/presentList";
    String teacherSignLeave = "internTea/absentList";
    String teacherSignUndone = "internTea/uncheckList";
    String teacherJournalList = "internTea/diaryList";
    String teacherJournalDone = "internTea/writeDiaryList";
    String teacherJournalUnDone = "internTea/unDiaryList";
    String teacherJournalDetail = "internTea/diary";
    String teacherWeekly = "internTea/weeklyDiaryList";
    String teacherWeeklyDone = "internTea/writeWeeklyDiaryList";
    String teacherWeeklyUnDone = "internTea/unWeeklyDiaryList";
    String teacherWeeklyDetail = "internTea/weeklyDiary";
    String teacherScoreList = "internTea/reportList";
    String teacherCompanyList = "internTea/companyScores";
    String scoreReport = "internTea/report";
    String interactList = "moments/pagelist";
    String interactMy = "moments/mylist";
    String interactSend = "moments/send";
    String interactDelete = "moments/del";
    String interactComment = "moments/comment";
    String interactDeleteComment = "moments/delComment";
    String interactPraise = "moments/like";
}
