/*
 * Central place for server and CDN addresses, SharedPreferences key names, local storage paths and
 * comment rating codes used across the app. The server addresses and the thumbnail host come from
 * JVM system properties, with fixed fallbacks. They are read once when the class is initialised,
 * so setting a property afterwards changes nothing. Cookie and userType are lazily filled caches
 * of values stored under the login keys through FileUtil, and UtilFunction.isStudent also fills
 * userType.
 */
package com.elleza.ztcnative.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

/**
 * 全局参数类
 */
public class Constant {

    public static final String BASE_URL_IP = System.getProperty("ztc.server", "zxt.server.example");
    public static final String BASE_URL = "http://" + BASE_URL_IP + "/phone/";

    private static final String CDN_URL = System.getProperty("ztc.cdn", "https://cdn.example");
    public static final String CHECK_VERSION_URL = CDN_URL + "/ZTC/update.txt";
    public static final String UPDATE_APK_URL = CDN_URL + "/ZTC/ztc.apk";

    public static final String UPLOAD_BASE_URL = System.getProperty("ztc.upload", "http://upload.example/");
    /**
     * UPLOAD_BASE_URL must end with a slash for this path to join correctly, as the fallback value
     * does.
     */
    public static final String UPLOAD_URL = UPLOAD_BASE_URL + "FS/UpLoadFile?FileType=-1&ServerType=1&DirName=ztc";
    public static final String SMALL_IMAGE_URL = System.getProperty("ztc.thumbs", "http://thumbs.example");

    //------------------------------------------User Token------------------------------------------
    public static final String TYPE_STUDENT = "Student";
    public static final String TYPE_TEACHER = "Teacher";

    /**
     * Cached session cookie; null or empty means not yet loaded, and getCookie then reads it from
     * preferences.
     */
    public static String Cookie;
    public static String userType;

    public static String getCookie(Context context) {
        // An empty value counts as missing too, and getStrFromSp returns an empty string when
        // nothing is stored, so in that case every call reads preferences again.
        if (Cookie == null || Cookie.equals("")) {
            Cookie = FileUtil.getStrFromSp(context, SP_LOGIN_COOKIE);
        }
        return Cookie;
    }

    public static String getUserType(Context context) {
        if (userType == null || userType.equals("")) {
            userType = FileUtil.getStrFromSp(context, SP_LOGIN_USERTYPE);
        }
        return userType;
    }

    //-------------------------------------------SharedPreferences-------------------------------------------
    public static final String SP_NAME = "com.lgx.ztc";
    public static final String SP_SCHOOL = "login_key_school";
    public static final String SP_USERNAME = "login_key_username";
    public static final String SP_PASSWORD = "login_key_password";
    public static final String SP_LOGIN_USERTYPE = "login_key_userType";
    public static final String SP_LOGIN_COOKIE = "login_key_cookie";

    public static final String SP_COURSE_LIST = "course_list_now";
    public static final String SP_COURSE_ALL = "course_list_all";
    public static final String SP_CLASS_MAJOR = "school_class_major";
    public static final String SP_SCHOOL_STR = "login_key_school_str";
    public static final String SP_SCHOOL_MAIN_INDEX = "school_main_index_data";
    public static final String SP_SYSTEM_MESSAGE = "personal_system_message";
    public static final String SP_PROVINCE = "practice_province";
    public static final String SP_LAST_SIGN = "practice_last_sign";
    public static final String SP_PRACTICE_INIT = "practice_init";
    public static final String SP_PRACTICE_START = "practice_startDate";

    public static final String SP_GUIDE = "common_key_guide";
    public static final String SP_EXAM_GUIDE = "exam_guide";

    public static final String SP_MIUI_TOAST = "plugin_miui_show";

    public static final String SDCARD_PATH_APK = "/elleza/apk/";
    @SuppressLint("SdCardPath")
    public static final String SDCARD_PATH_PHOTO = "/data/data/com.elleza.ztcnative/cache/";
    /**
     * Evaluated during class initialisation, so the first use of any Constant field queries the
     * public DCIM directory.
     */
    public static final String EXTERNAL_SDCARD_PHOTO = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath();

    //---------------------------------------COURSE&COMMENTS----------------------------------------
    public static final int COMMENT_LENGTH = 1;
    /**
     * Rating levels ordered fair, good, excellent as -1, 0 and 1.
     */
    public static final int COMMENT_FAIR = -1;
    public static final int COMMENT_GOOD = 0;
    public static final int COMMENT_EXCELLENT = 1;

    public static final int COMMENT_STUDENT = 0;
    public static final int COMMENT_TEACHER = 1;

}
