/*
 * Thin helpers over the app's single SharedPreferences file, named by Constant.SP_NAME, and over
 * writing streams or bitmaps into a directory. Strings are saved and read by key, with an empty
 * string standing for absent. The file writers first ensure the target directory through
 * createFile, then build the path by plain concatenation, so directories must end with a
 * separator. cleanSp resets the preference file while carrying over login credentials, school data
 * and the guide flags.
 */
package com.elleza.ztcnative.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File&SP Util [ Save & Get From SharedPreferences ]
 */
public class FileUtil {
    //存入String到SharedPreferences
    public static void putStr2Sp(Context context, String key, String val) {
        // A null context makes the call a no-op and nothing is stored.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // apply writes to disk in the background, but the new value is visible to reads at
            // once.
            editor.putString(key, val).apply();
        }
    }

    //获取String从SharedPreferences
    public static String getStrFromSp(Context context, String key) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
            // Missing keys and a null context both yield an empty string, which callers such as
            // Constant.getCookie treat as not set.
            return sp.getString(key, "");
        }
        return "";
    }

    //创建目录
    public static boolean createFile(String director) {
        boolean isSuc = true;
        if (!isFileExist(director)) {
            File file = new File(director);
            // Returns the mkdirs result only when a directory had to be created; a path already
            // counted as existing reports true.
            isSuc = file.mkdirs();
        }
        return isSuc;
    }

    //判断文件是否存在
    public static boolean isFileExist(String director) {
        File file = new File(director);
        // A zero-length file counts as missing.
        return file.exists() && file.length() > 0;
    }

    //Save IS
    public static File writeToSDCardFromInput(String directory, String fileName, InputStream is) {
        OutputStream output = null;
        File file = null;
        try {
            createFile(directory);
            // directory and fileName are joined directly, e.g. "/a/b/" + "c.jpg" gives /a/b/c.jpg;
            // without a trailing slash the name merges into the last folder name.
            file = new File(directory + fileName);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while creating or copying yields null, even if a partial file was
            // written; the input stream is left open for the caller to close.
            file = null;
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    //Save Bmp
    public static void saveFile(String directory, Bitmap bm, String fileName) {
        createFile(directory);
        File myCaptureFile = new File(directory + fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // JPEG at quality 80; failures are only logged, so the caller gets no signal that the
            // file was not written.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //清空Sp
    public static void cleanSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        String name = sp.getString(Constant.SP_USERNAME, "");
        String password = sp.getString(Constant.SP_PASSWORD, "");
        String school = sp.getString(Constant.SP_SCHOOL, "");
        String school_str = sp.getString(Constant.SP_SCHOOL_STR, "");
        boolean isGuide = sp.getBoolean(Constant.SP_GUIDE, false);
        boolean isExamGuide = sp.getBoolean(Constant.SP_EXAM_GUIDE, false);
        // The kept values are read before the clear and written back in a second edit, leaving
        // only username, password, school, school string and the two guide flags. The in-memory
        // Constant.Cookie and Constant.userType fields are not touched.
        sp.edit().clear().apply();
        sp.edit().putString(Constant.SP_USERNAME, name)
                .putString(Constant.SP_PASSWORD, password)
                .putString(Constant.SP_SCHOOL, school)
                .putString(Constant.SP_SCHOOL_STR, school_str)
                .putBoolean(Constant.SP_EXAM_GUIDE, isExamGuide)
                .putBoolean(Constant.SP_GUIDE, isGuide)
                .apply();
    }
}
