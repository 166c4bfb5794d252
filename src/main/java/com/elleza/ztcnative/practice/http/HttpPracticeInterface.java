/*
 * Builds request paths and bodies for the internship features (check-ins, leave, daily and weekly
 * logs, placement info, scores, nearby users and the moments feed) and hands each one to a new
 * HttpHelper. One shared instance comes from getInstance, which also stores the Context that every
 * later request uses, so getInstance must run before any request method. GET methods add a query
 * string starting with "?" to a path constant inherited from ServerPracticeInterface. POST methods
 * build a "key=value&..." body with no "?" and pass it separately. Each request method returns
 * void, so results reach the caller only through the HttpCallbacks it supplies.
 */
package com.elleza.ztcnative.practice.http;

import android.content.Context;

import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @packageName：com.elleza.ztcnative.practice.http
 * @description：实习专用网络接口工具类
 * @projectName：ZtcNative
 */
public class HttpPracticeInterface implements ServerPracticeInterface {
    /**
     * Shared by all requests and replaced on every getInstance call, so requests use the Context
     * from the most recent call, not the one the instance was created with.
     */
    private static Context mContext;
    /**
     * Created on first use; the private constructor leaves getInstance as the only way to obtain
     * it.
     */
    private static HttpPracticeInterface mInstance;

    private HttpPracticeInterface() {
    }

    /**
     * Stores the context first, even when the instance already exists. It creates the instance
     * only on the first call, and later calls return the same object.
     */
    public static HttpPracticeInterface getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new HttpPracticeInterface();
        }
        return mInstance;
    }

    /**
     * 获取签到状态
     */
    public void getSignInfo(HttpCallbacks httpCallbacks) {
        // The signInfo path also receives the POSTs from submitSignInfo and submitLeaveInfo; this
        // GET sends no query.
        new HttpHelper(mContext, true).gets(signInfo, httpCallbacks);
    }

    /**
     * 提交正常签到
     *
     * @param lat
     * @param lng
     * @param altitude
     * @param address
     * @param httpCallbacks
     */
    public void submitSignInfo(double lat, double lng, double altitude, String address, HttpCallbacks httpCallbacks) {
        String pram = null;
        try {
            // checkInType=0 marks a normal check-in, while submitLeaveInfo posts to the same path
            // with checkInType=1. Coordinates use Java's double-to-string conversion, so 30.5
            // becomes "30.5", but 0.0001 becomes "1.0E-4". Only the address is URL-encoded; if
            // encoding throws, pram stays null and that null is what gets posted.
            pram = "checkInType=0&latitudes=" + lat + "&longitudes=" + lng + "&altitude=" + altitude + "&address="
                    + URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(signInfo, pram, httpCallbacks);
    }

    /**
     * 提交请假信息
     *
     * @param type          请假类型
     * @param leaveInfo     请假内容
     * @param time          请假日期
     * @param httpCallbacks
     */
    public void submitLeaveInfo(int type, String leaveInfo, String time, HttpCallbacks httpCallbacks) {
        String pram = null;
        try {
            // The leave request goes to the signInfo path used by check-ins and is told apart by
            // checkInType=1. The reason is URL-encoded and the type number is sent as is.
            pram = "checkInType=1&absentType=" + type + "&absentReason=" + URLEncoder.encode(leaveInfo,
                    "utf-8");
            // createTimeStr is optional: a null time leaves it out, and a non-null time is
            // appended without encoding, so it must already be URL-safe.
            if (time != null) {
                pram += "&createTimeStr=" + time;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(signInfo, pram, httpCallbacks);
    }

    /**
     * 获取签到列表
     *
     * @param start
     * @param end
     * @param httpCallbacks
     */
    public void getSignList(String start, String end, HttpCallbacks httpCallbacks) {
        // Both dates are inserted without encoding, so they must already be URL-safe.
        String par = "?startDate=" + start + "&endDate=" + end;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(getSignInfoList + par, httpCallbacks);
    }

    /**
     * 加载省市信息
     *
     * @param httpCallbacks
     */
    public void getProvinceInfo(HttpCallbacks httpCallbacks) {
        new HttpHelper(mContext, true).gets(provinceMap, httpCallbacks);
    }


    /**
     * 获取所填实习信息
     *
     * @param httpCallbacks
     */
    public void getPracticeInfo(HttpCallbacks httpCallbacks) {
        // The practiceInfo path serves both this GET and the POST in submitPracticeInfo.
        new HttpHelper(mContext, true).gets(practiceInfo, httpCallbacks);
    }

    /**
     * 提交实习信息
     *
     * @param pram
     * @param httpCallbacks
     */
    public void submitPracticeInfo(String pram, HttpCallbacks httpCallbacks) {
        // The body is posted exactly as given, so the caller must build the "key=value&..." string
        // and URL-encode its values.
        new HttpHelper(mContext, true).post(practiceInfo, pram, httpCallbacks);
    }

    /**
     * 获取实习校方列表
     *
     * @param isLoading
     * @param httpCallbacks
     */
    public void getPracticeSchoolInfo(boolean isLoading, HttpCallbacks httpCallbacks) {
        // The helper's second constructor argument comes from the caller's isLoading value instead
        // of being fixed at true as in most methods here.
        new HttpHelper(mContext, isLoading).gets(practiceSchoolInfo, httpCallbacks);
    }

    /**
     * 获取实习日志列表
     *
     * @param postion
     * @param pageSize
     * @param httpCallbacks
     */
    public void getJournalList(int postion, int pageSize, HttpCallbacks httpCallbacks) {
        String par = null;
        // A negative position asks for the first page with no lastRecordDate, and zero or more is
        // sent as lastRecordDate. With pageSize 10, -1 gives "?pageSize=10" and 3 gives
        // "?lastRecordDate=3&pageSize=10".
        if (postion < 0) {
            par = "?pageSize=" + pageSize;
        } else {
            par = "?lastRecordDate=" + postion + "&pageSize=" + pageSize;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(journalList + par, httpCallbacks);
    }

    /**
     * 获取实习日志详情
     *
     * @param journalId
     * @param httpCallbacks
     */
    public void getJournalDetail(String journalId, HttpCallbacks httpCallbacks) {
        // The journalId string is sent as recordDate, and the journal path also takes the POST
        // from submitJournal.
        String par = "?recordDate=" + journalId;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(journal + par, httpCallbacks);
    }

    /**
     * 提交实习日志信息
     *
     * @param id
     * @param work
     * @param wisdom
     * @param nextPlan
     * @param photo
     * @param wordDate
     * @param timr
     * @param httpCallbacks
     */
    public void submitJournal(int id, String work, String wisdom, String nextPlan, String photo,
                              String wordDate, String timr, HttpCallbacks httpCallbacks) {
        String pram = null;
        try {
            // Work, experience (from wisdom) and plan are URL-encoded, while id, photos and both
            // date strings are appended as given, so those must already be URL-safe. A null work,
            // wisdom or nextPlan makes URLEncoder throw NullPointerException, which this catch
            // does not handle.
            pram = "id=" + id + "&work=" + URLEncoder.encode(work, "utf-8") + "&experience=" + URLEncoder
                    .encode(wisdom, "utf-8") + "&plan=" + URLEncoder.encode(nextPlan, "utf-8") + "&photos=" +
                    photo + "&recordDateStr=" + wordDate + "&createTimeStr=" + timr;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(journal, pram, httpCallbacks);
    }

    /**
     * 获取周报列表
     *
     * @param startTime     当前列表的最后一条日期
     * @param pageSize
     * @param httpCallbacks
     */
    public void getWeeklyList(String startTime,int pageSize, HttpCallbacks httpCallbacks) {
        String pram = "";
        // An empty startTime asks for the first page; otherwise it is sent as lastEndDate. With
        // pageSize 10, "" gives "?pageSize=10" and "X" gives "?pageSize=10&lastEndDate=X". A null
        // startTime throws NullPointerException on equals.
        if (startTime.equals("")){
            pram = "?pageSize="+pageSize;
        }else {
            pram = "?pageSize="+pageSize+"&lastEndDate="+startTime;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(weeklyWorkList + pram, httpCallbacks);
    }

    /**
     * 获取周报详情
     *
     * @param star
     * @param end
     * @param httpCallbacks
     */
    public void getWeeklyDetail(String star, String end, HttpCallbacks httpCallbacks) {
        // weeklyWork serves both this GET, keyed by a start and end date, and the POST in
        // submitWeekly.
        String pram = "?startDate=" + star + "&endDate=" + end;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(weeklyWork + pram, httpCallbacks);
    }

    /**
     * 提交周报
     *
     * @param id
     * @param work
     * @param wisdom
     * @param photos
     * @param start
     * @param end
     * @param httpCallbacks
     */
    public void submitWeekly(int id, String work, String wisdom, String photos, String start, String end,
                             String createTime, HttpCallbacks httpCallbacks) {
        String pram = null;
        try {
            // The body mirrors submitJournal's: work and experience are encoded, while photos and
            // the three date strings go in raw. Start and end are sent as startDateStr and
            // endDateStr.
            pram = "id=" + id + "&work=" + URLEncoder.encode(work, "utf-8") + "&experience=" + URLEncoder
                    .encode(wisdom, "utf-8") + "&photos=" + photos + "&startDateStr=" + start + "&endDateStr=" +
                    end + "&createTimeStr=" + createTime;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(weeklyWork, pram, httpCallbacks);
    }

    /**
     * 周边好友获取
     *
     * @param lat
     * @param lng
     * @param radius
     * @param page
     * @param isLoading
     * @param httpCallbacks
     */
    public void getAroundFriend(double lat, double lng, double radius, int page, boolean isLoading,
                                HttpCallbacks httpCallbacks) {
        // The page argument is sent under pageSize. Coordinates and radius use Java's
        // double-to-string form, so a radius of 5000.0 becomes "5000.0".
        String pram = "?latitudes=" + lat + "&longitudes=" + lng + "&radius=" + radius + "&pageSize=" +
                page;
        HttpHelper httpHelper = new HttpHelper(mContext, isLoading);
        httpHelper.gets(aroundFriend + pram, httpCallbacks);
    }

    /**
     * 获取评分信息
     *
     * @param httpCallbacks
     */
    public void getEvaluateReport(HttpCallbacks httpCallbacks) {
        // evaluateReport is read here and written by companyReport.
        new HttpHelper(mContext, true).gets(evaluateReport, httpCallbacks);
    }

    /**
     * 用人单位评分
     *
     * @param id
     * @param value
     * @param cause
     * @param httpCallbacks
     */
    public void companyReport(int id, String value, String cause, HttpCallbacks httpCallbacks) {
        // The score string is sent raw and the encoded reason goes under the file field. Only the
        // reason's encoding sits in the try block, so if it throws, the body still carries id and
        // score with file left empty.
        String pram = "id=" + id + "&score=" + value + "&file=";
        try {
            pram += URLEncoder.encode(cause, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(evaluateReport, pram, httpCallbacks);
    }

    /**
     * 教师查看签到信息列表
     *
     * @param date
     * @param pageSize
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherSignList(String date, int pageSize, boolean loading, HttpCallbacks httpCallbacks) {
        // Unlike the done, leave and undone lists, this request takes no lastId.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherSign + pram, httpCallbacks);
    }

    /**
     * 获取已签到列表
     *
     * @param date
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherSignDone(String date, int pageSize, int lastId, boolean loading, HttpCallbacks httpCallbacks) {
        // lastId is added only when positive, so 0 or a negative value loads the first page. With
        // pageSize 20, lastId 0 gives "?date=D&pageSize=20", and lastId 57 adds "&lastId=57".
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherSignDone + pram, httpCallbacks);
    }

    /**
     * 获取请假列表
     *
     * @param date
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherSignLeave(String date, int pageSize, int lastId, boolean loading, HttpCallbacks
            httpCallbacks) {
        // Same positive-lastId rule as getTeacherSignDone; only the path differs.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherSignLeave + pram, httpCallbacks);
    }

    /**
     * 未签到列表获取
     *
     * @param date
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherSignUndone(String date, int pageSize, int lastId, boolean loading, HttpCallbacks
            httpCallbacks) {
        // Same positive-lastId rule, sent to the teacherSignUndone path.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherSignUndone + pram, httpCallbacks);
    }

    /**
     * 教师获取日志列表
     *
     * @param date
     * @param pageSize
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherJournalList(String date, int pageSize, boolean loading, HttpCallbacks httpCallbacks) {
        // Pages by date and size only; no lastId is sent.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherJournalList + pram, httpCallbacks);
    }

    /**
     * 获取已写日志列表
     *
     * @param date
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherJournalDone(String date, int pageSize, int lastId, boolean loading, HttpCallbacks
            httpCallbacks) {
        // lastId joins the query only when positive, as in the check-in lists.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherJournalDone + pram, httpCallbacks);
    }

    /**
     * 获取日志未写列表
     *
     * @param date
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherJournalUnDone(String date, int pageSize, int lastId, boolean loading, HttpCallbacks
            httpCallbacks) {
        // Same paging rule as getTeacherJournalDone, against the teacherJournalUnDone path.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherJournalUnDone + pram, httpCallbacks);
    }

    /**
     * 老师获取日志详情
     *
     * @param studentId
     * @param httpCallbacks
     */
    public void getTeacherJournalDetail(int studentId, HttpCallbacks httpCallbacks) {
        // The studentId argument is sent under the name id.
        String pram = "?id=" + studentId;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherJournalDetail + pram, httpCallbacks);
    }

    /**
     * 获取教师端周记列表
     *
     * @param star
     * @param end
     * @param size
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherWeeklyList(String star, String end, int size, boolean loading, HttpCallbacks
            httpCallbacks) {
        // Takes a start and end date instead of a single date and sends no lastId.
        String pram = "?startDate=" + star + "&endDate=" + end + "&pageSize=" + size;
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherWeekly + pram, httpCallbacks);
    }

    /**
     * 获取已写周记列表
     *
     * @param date
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherWeeklyDone(String date, int pageSize, int lastId, boolean loading, HttpCallbacks
            httpCallbacks) {
        // Same positive-lastId rule as the other teacher lists.
        String pram = "?date=" + date + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherWeeklyDone + pram, httpCallbacks);
    }

    /**
     * 获取未写星期列表
     *
     * @param star
     * @param end
     * @param pageSize
     * @param lastId
     * @param loading
     * @param httpCallbacks
     */
    public void getTeacherWeeklyUnDone(String star, String end, int pageSize, int lastId, boolean loading, HttpCallbacks
            httpCallbacks) {
        // Takes a start and end date range instead of a single date but keeps the positive-lastId
        // rule.
        String pram = "?startDate=" + star + "&endDate=" + end + "&pageSize=" + pageSize;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherWeeklyUnDone + pram, httpCallbacks);
    }

    /**
     * 获取周记详情
     *
     * @param studentId
     * @param httpCallbacks
     */
    public void getTeacherWeeklyDetail(int studentId, HttpCallbacks httpCallbacks) {
        // As in getTeacherJournalDetail, studentId is sent as id.
        String pram = "?id=" + studentId;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherWeeklyDetail + pram, httpCallbacks);

    }

    /**
     * 获得评分列表
     *
     * @param pageSize
     * @param lastId
     * @param type
     * @param loading
     * @param httpCallbacks
     */
    public void getScoreList(int pageSize, int lastId, int type, boolean loading, HttpCallbacks httpCallbacks) {
        // type is always sent as flag, and lastId is added only when positive.
        String pram = "?pageSize=" + pageSize + "&flag=" + type;
        if (lastId > 0) {
            pram += "&lastId=" + lastId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(teacherScoreList + pram, httpCallbacks);
    }

    /**
     * 获得单位评分列表
     *
     * @param studentId
     * @param httpCallbacks
     */
    public void getScoreCompanyList(int studentId, HttpCallbacks httpCallbacks) {
        // Unlike the teacher detail requests, the student is sent as studentId, not id.
        String pram = "?studentId=" + studentId;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherCompanyList + pram, httpCallbacks);
    }

    /**
     * 教师评分
     *
     * @param studentId
     * @param score
     * @param cause
     * @param httpCallbacks
     */
    public void scoreTeacher(int studentId, int score, String cause, HttpCallbacks httpCallbacks) {
        // scoreTeacher, scorePerformance and confirmScore all post to scoreReport and differ only
        // in their fields: teacherScore and teacherReport here, generalScore and generalReport in
        // scorePerformance, and isSubmit=1 in confirmScore.
        String pram = "studentId=" + studentId + "&teacherScore=" + score;
        try {
            pram += "&teacherReport=" + URLEncoder.encode(cause, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(scoreReport, pram, httpCallbacks);
    }

    /**
     * 综合评分
     *
     * @param studentId
     * @param score
     * @param cause
     * @param httpCallbacks
     */
    public void scorePerformance(int studentId, int score, String cause, HttpCallbacks httpCallbacks) {
        // If encoding the reason throws, the body still carries studentId and generalScore but no
        // generalReport.
        String pram = "studentId=" + studentId + "&generalScore=" + score;
        try {
            pram += "&generalReport=" + URLEncoder.encode(cause, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(scoreReport, pram, httpCallbacks);
    }

    /**
     * 确定提交评分
     *
     * @param studentId
     * @param httpCallbacks
     */
    public void confirmScore(int studentId, HttpCallbacks httpCallbacks) {
        // Sends no score fields; only the student id and isSubmit=1 are posted.
        String pram = "studentId=" + studentId + "&isSubmit=1";
        new HttpHelper(mContext, true).post(scoreReport, pram, httpCallbacks);
    }

    /**
     * 朋友圈获取列表
     *
     * @param listId
     * @param loading
     * @param pageSize
     */
    public void interactList(int listId, int pageSize, boolean loading, HttpCallbacks httpCallbacks) {
        // The listId argument is sent as lastId only when positive, so 0 fetches the first page.
        String pram = "?pageSize=" + pageSize;
        if (listId > 0) {
            pram += "&lastId=" + listId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(interactList + pram, httpCallbacks);
    }

    /**
     * 朋友圈获取自己的列表
     *
     * @param loading
     * @param httpCallbacks
     */
    public void interactMy(int listId, int pageSize, boolean loading, HttpCallbacks httpCallbacks) {
        // Same paging as interactList, sent to the interactMy path.
        String pram = "?pageSize=" + pageSize;
        if (listId > 0) {
            pram += "&lastId=" + listId;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, loading);
        httpHelper.gets(interactMy + pram, httpCallbacks);
    }

    /**
     * 朋友圈发表
     *
     * @param say
     * @param picArray
     * @param httpCallbacks
     */
    public void interactSend(String say, String picArray, HttpCallbacks httpCallbacks) {
        String pram = "";
        try {
            // content is always encoded, so a null say throws NullPointerException from
            // URLEncoder.
            pram += "content=" + URLEncoder.encode(say, "utf-8");
            // photos is added only when picArray is non-null and non-empty, and it is not encoded.
            if (picArray != null && picArray.length() > 0) {
                pram += "&photos=" + picArray;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, true).post(interactSend, pram, httpCallbacks);
    }

    /**
     * 朋友圈删除
     *
     * @param id
     * @param httpCallbacks
     */
    public void interactDelete(int id, HttpCallbacks httpCallbacks) {
        // The id is sent as momentId; interactPraise sends the same single field to a different
        // path.
        String pram = "momentId=" + id;
        new HttpHelper(mContext, true).post(interactDelete, pram, httpCallbacks);
    }

    /**
     * 朋友圈评论
     *
     * @param id
     * @param otherId
     * @param otherName
     * @param content
     * @param loading
     * @param httpCallbacks
     */
    public void interactComment(int id, int otherId, String otherName, String content, boolean loading, HttpCallbacks
            httpCallbacks) {
        String pram = "";
        try {
            // The reply target is added only when otherId is positive. otherName is encoded only
            // then, so it may be null when otherId is 0 or less.
            pram += "momentId=" + id + "&content=" + URLEncoder.encode(content, "utf-8");
            if (otherId > 0) {
                pram += "&toUserId=" + otherId + "&toUserName=" + URLEncoder.encode(otherName, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, loading).post(interactComment, pram, httpCallbacks);
    }

    /**
     * 最删评论
     *
     * @param id
     * @param httpCallbacks
     */
    public void interactDeleteComment(int id, HttpCallbacks httpCallbacks) {
        // The id is sent as commentId, not momentId.
        String pram = "commentId=" + id;
        new HttpHelper(mContext, true).post(interactDeleteComment, pram, httpCallbacks);
    }

    /**
     * 朋友圈点赞
     *
     * @param id
     * @param httpCallbacks
     */
    public void interactPraise(int id, HttpCallbacks httpCallbacks) {
        String pram = "momentId=" + id;
        new HttpHelper(mContext, true).post(interactPraise, pram, httpCallbacks);
    }


}
