/*
 * Builds request paths, query strings and form bodies for the evaluation endpoints and passes them
 * to HttpHelper with the caller's callbacks. It is a singleton that keeps the most recent Context
 * passed to getInstance and creates a new HttpHelper with that context for every call. Queries go
 * through gets with parameters appended to a path from ServerEvaluationInterface, and writes go
 * through post with a URL-encoded body string.
 */
package com.elleza.ztcnative.evaluation.http;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpHelper;
import com.elleza.ztcnative.common.util.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpEvaluationInterface implements ServerEvaluationInterface {

    /**
     * This field is static and replaced on every getInstance call, so each request runs with
     * whichever context was passed most recently.
     */
    private static Context mContext;

    private HttpEvaluationInterface() {

    }

    private static HttpEvaluationInterface mInstance;

    /**
     * The first call creates the instance and later calls reuse it, but each call still overwrites
     * the stored context.
     */
    public static HttpEvaluationInterface getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new HttpEvaluationInterface();
        }
        return mInstance;
    }

    public void getCurrentSemester(HttpCallbacks callbacks) {
        new HttpHelper(mContext, true).gets(getCurrentSemester, callbacks);
    }

    /**
     * 获取课程表信息。学生：课程表；教师：可加入的或自己的课程表
     *
     * @param week
     * @param isSitInTeaching 教师是否获取可加入的课程
     * @param hasDialog
     * @param callbacks
     */
    public void getSchedule(@Nullable String week, boolean isSitInTeaching,
                            boolean hasDialog, HttpCallbacks callbacks) {
        // A null or empty week sends no weekNum parameter; week "5" gives "?weekNum=5".
        String param = "";
        if (week != null && week.length() > 0) {
            param = "?weekNum=" + week;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, hasDialog);
        // Students always get their study schedule, whatever the value of isSitInTeaching.
        // Teachers get the sit-in schedule when the flag is true and their teaching schedule when
        // it is false. Any other user type sends no request, so the callbacks never fire.
        if (Constant.getUserType(mContext).equals("Student")) {
            httpHelper.gets(getStudentSchedule + param, callbacks);
        } else if (Constant.getUserType(mContext)
                .equals("Teacher") && isSitInTeaching) {
            httpHelper.gets(teacherSchedule + param, callbacks);
        } else if (Constant.getUserType(mContext)
                .equals("Teacher") && !isSitInTeaching) {
            httpHelper.gets(teacherUnableSchedule + param, callbacks);
        }
    }

    //获取单门课程信息
    public void getSingleCourse(int courseId, HttpCallbacks callbacks) {
        String param = "?id=" + courseId;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(getSingleCourse + param, callbacks);
    }

    public void comment(int teachingId, int teachingFileId, int level,
                        String content, boolean hasProgressDialog,
                        HttpCallbacks callbacks) {
        String enContent = null;
        try {
            // Only the free-text content is URL-encoded; the numeric fields need no encoding.
            // UTF-8 is always supported in Java, so the catch is not reached in practice.
            enContent = "teachingId=" + teachingId + "&teachingFileId="
                    + teachingFileId + "&level=" + level + "&content="
                    + URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpHelper(mContext, hasProgressDialog).post(comment, enContent,
                callbacks);
    }

    public void searchCourseList(int pageIndex, int pageSize, String keyWord,
                                 boolean hasProgressDialog, HttpCallbacks callbacks) {
        String param = null;
        try {
            // The keyword is encoded so that spaces and non-ASCII text survive in the query;
            // URLEncoder throws NullPointerException on a null keyword.
            param = "?pageIndex=" + pageIndex + "&pageSize=" + pageSize
                    + "&keyword=" + URLEncoder.encode(keyWord, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HttpHelper httpHelper = new HttpHelper(mContext, hasProgressDialog);
        httpHelper.gets(searchCourseList + param, callbacks);
    }

    public void searchCourseDate(int teacherId, int courseId,
                                 String classIds, String address,
                                 HttpCallbacks httpCallbacks) {
        // The classIds value is appended as given, while only the address is encoded.
        String param = "?teacherId=" + teacherId + "&courseId="
                + courseId + "&classIds=" + classIds;
        try {
            param += "&address=" + URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(searchCourseDate + param, httpCallbacks);
    }

    public void teacherCanAdd(String teachingDate, String courseNumbers,
                              HttpCallbacks callbacks) {
        // Neither value is encoded, and the server key is "CourseNumbers" with a capital C.
        String param = "?teachingDate=" + teachingDate + "&CourseNumbers=" + courseNumbers;
        HttpHelper httpHelper = new HttpHelper(mContext, true);

        httpHelper.gets(teacherCanAdd + param, callbacks);
    }

    public void teacherAddCourse(int courseId, HttpCallbacks httpCallbacks) {
        String params = "teachingId=" + courseId;
        new HttpHelper(mContext, true).post(teacherAddCourse, params,
                httpCallbacks);
    }

    public void teacherDeleteCourse(int courseId, HttpCallbacks httpCallbacks) {
        // The form key here is sitInTeachingId, even though the argument is named courseId.
        String params = "sitInTeachingId=" + courseId;
        new HttpHelper(mContext, true).post(teacherDeleteCourse, params,
                httpCallbacks);
    }

    public void teacherCommentList(int weekNum, int lastId, int pageSize,
                                   HttpCallbacks callbacks) {
        String params;
        // A positive lastId acts as the paging cursor, and 0 or less requests the first page. For
        // example, weekNum 3, lastId 0 and pageSize 20 give "?weekNum=3&pageSize=20".
        if (lastId > 0) {
            params = "?weekNum=" + weekNum + "&lastId=" + lastId + "&pageSize="
                    + pageSize;
        } else {
            params = "?weekNum=" + weekNum + "&pageSize=" + pageSize;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherCommentList + params, callbacks);
    }

    public void teacherCommentFiledList(int lastId, int pageSize,
                                        HttpCallbacks callbacks) {
        String params;
        if (lastId > 0) {
            params = "?lastId=" + lastId + "&pageSize=" + pageSize;
        } else {
            params = "?pageSize=" + pageSize;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherCommentFiledList + params, callbacks);
    }

    public void teacherCommentDetailCount(int courseId, int resId,
                                          HttpCallbacks callbacks) {
        String params = "?teachingId=" + courseId + "&teachingFileId=" + resId;
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherCommentDetailCount + params, callbacks);
    }

    public void teacherCommentDetail(int lastId, int pageSize, int courseId,
                                     int resId, int level, int userType, HttpCallbacks callbacks) {
        String params = "?pageSize=" + pageSize + "&teachingId="
                + courseId + "&teachingFileId=" + resId;
        // lastId、level、userType 为 -2 时不带该参数
        if (lastId != -2) {
            params += "&lastid=" + lastId;
        }
        if (level != -2) {
            params += "&level=" + level;
        }
        if (userType != -2) {// level是评分搜索，userType是身份搜索
            params += "&userType=" + userType;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(teacherCommentDetail + params, callbacks);
    }

    public void studentCommentList(HttpCallbacks callbacks) {
        new HttpHelper(mContext, true).gets(studentCommentList, callbacks);
    }

    public void studentCommentDetail(int lastID, int pageSize, int courseId,
                                     int teacherId, int toFile, HttpCallbacks callbacks) {
        String param;
        // The same first-page rule applies as in teacherCommentList: lastId is sent only when it
        // is positive.
        if (lastID > 0) {
            param = "?lastId=" + lastID + "&pageSize=" + pageSize
                    + "&courseId=" + courseId + "&teacherId=" + teacherId
                    + "&toFile=" + toFile;
        } else {
            param = "?pageSize=" + pageSize + "&courseId=" + courseId
                    + "&teacherId=" + teacherId + "&toFile=" + toFile;
        }
        HttpHelper httpHelper = new HttpHelper(mContext, true);
        httpHelper.gets(studentCommentDetail + param, callbacks);
    }

}
