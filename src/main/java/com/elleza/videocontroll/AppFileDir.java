/*
 * Resolves where the app keeps files per course, per courseware, for exams and for temporary
 * images. Each method asks StorageUtil first and, when that returns null, falls back to the same
 * relative path under the external storage root. Only File objects are built; nothing is created
 * on disk.
 */
package com.elleza.videocontroll;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 封装课件目录相关逻辑
 */
public final class AppFileDir {

    // 专属目录名
    private final static String DIR_EXAM = "exam";
    /**
     * Shared by the three temp-file getters, so their files sit side by side in one directory.
     */
    private final static String DIR_TEMP = "temp";

    private Context con;

    public AppFileDir(Context con) {
        this.con = con;
    }

    /**
     * 课件目录 定位到 /courseId/wareId
     */
    public File getCoursewareDir(int courseId, int wareId) {
        // For courseId 12 and wareId 3 the relative path is "12/3", and the fallback is the
        // external storage path plus "/12/3".
        File file = StorageUtil.getFilesDir(con, courseId + "/" + wareId);
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + courseId + "/" + wareId);
        }
        return file;
    }

    /**
     * 课件目录 定位到 /courseId
     */
    public File getCoursewareDir(int courseId) {
        File file = StorageUtil.getFilesDir(con, courseId + "");
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getPath()
                    + "/" + courseId);
        }
        return file;
    }

    /**
     * 专属考试目录<br>
     * 文件定位到 /exam
     */
    public File getExamDir() {
        // Uses getOwnFilesDir, unlike the course methods, which use getFilesDir.
        File file = StorageUtil.getOwnFilesDir(con, DIR_EXAM);
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_EXAM);
        }
        return file;
    }

    /**
     * 图片临时缓存文件<br>
     * 文件定位到 /temp/i_temp.jpg
     */
    public static File getImageUtilFile(Context con) {
        File file = StorageUtil.getOwnFilesDir(con, DIR_TEMP);
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_TEMP);
        }
        // The name is fixed, so every call returns the same path and a new image written there
        // replaces the previous one.
        file = new File(file, "i_temp.jpg");
        return file;
    }

    /**
     * 输入法帮助助手临时替换文件<br>
     * 文件定位到 /temp/temp.jpg
     */
    public static File getInputMethodHelperFile(Context con) {
        File file = StorageUtil.getOwnFilesDir(con, DIR_TEMP);
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_TEMP);
        }
        file = new File(file, "temp.jpg");
        return file;
    }

    /**
     * 个人图片临时缓存文件<br>
     * 文件定位到 /temp/p_temp.jpg
     */
    public static File getPersonalperFile(Context con) {
        File file = StorageUtil.getOwnFilesDir(con, DIR_TEMP);
        if (file == null) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + DIR_TEMP);
        }
        file = new File(file, "p_temp.jpg");
        return file;
    }

}
