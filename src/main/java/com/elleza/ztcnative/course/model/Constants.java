/*
 * Groups static values used as course codes and page sizes. The fields are public and not final,
 * so any code can reassign them at runtime, and every reader then sees the new value.
 */
package com.elleza.ztcnative.course.model;

/**
 * Description：常量
 */
public class Constants {
    /**
     * These are Integer wrappers, so == compares references. Small values like these come from
     * Integer's cache, but equals is the reliable comparison.
     */
    public static Integer CourseCategory_isCommon_jpkc = 1;
    public static Integer CourseCategory_isCommon_yxzs = 0;
    public static Integer CourseCategory_PageSize = 5;

    public static String Course_Type_Courseware = "1";
    public static String Course_Type_Task = "2";

    public static Integer Course_ListView_PageSize = 10;
    public static Integer Course_ListView_OrderIndex_ZX = 1;
    public static Integer Course_ListView_OrderIndex_RQ = 2;
    public static Integer Course_ListView_Flg_QB = 0;
    public static Integer Course_ListView_Flg_ZJ = 2;
    public static Integer Course_ListView_Flg_SC = 1;

    //课程里面文件类型：图片
    public static int Course_Lesson_File_Type_IMG = 3;
    public static int Course_Lesson_File_Type_Video = 2;
    public static int Course_Lesson_File_Type_AUDIO = 4;

    public static int Course_IsLike_Yes = 1;
    public static int Course_IsLike_No = 0;

    public static int COURSE_ISCOLLECT_YES = 1;//收藏
    public static int COURSE_ISCOLLECT_NO = 0;//不收藏

}
