/*
 * Assorted helpers used across screens: a user-role check, string truncation, random colour and
 * background picks, memory-bounded image decoding, and mapping image URLs to local cache paths or
 * sized thumbnail URLs. It also does MD5 hex hashing and converts coordinates between the Baidu
 * system and the one the method comments call Google, using Baidu SDK types. Only isStudent
 * touches shared state, by writing the cached Constant.userType.
 */
package com.elleza.ztcnative.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.elleza.ztcnative.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 一些公共方法
 */
public class UtilFunction {

    public static boolean isStudent(Context context) {
        if (Constant.userType == null)
            Constant.userType = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).getString(Constant.SP_LOGIN_USERTYPE, Constant.TYPE_STUDENT);
        return Constant.userType.equals(Constant.TYPE_STUDENT);
    }

    /**
     * 最大长度
     */
    public static String setStringMaxLength(String text, int maxLength) {
        // The suffix is added after the cut, so "abcdef" with 3 gives "abc...", six characters
        // long; text at or under the limit is returned unchanged.
        if (text.length() > maxLength) {
            return text.substring(0, maxLength) + "...";
        }
        return text;
    }

    /**
     * 随机颜色
     */
    public static int getRandomColor(Random random) {
        String[] mColors = new String[]{"#377fcc", "#ebc12b", "#6d99ea", "#fc9c29", "#e467c1", "#ff7595", "#837ed7", "#60c0a7", "#e467c1", "#afcc68", "#eb8385"};
        // nextInt(11) spans every index of the 11 entries; #e467c1 appears twice, so it comes up
        // with probability 2/11.
        return Color.parseColor(mColors[random.nextInt(11)]);
    }

    /**
     * 随机圆角矩形 Back
     * 这个的返回值 对于drawable
     */
    public static int getRandomRoundBacks(Random random) {
        // Index 0 to 7 matches the eight ids below.
        int index = random.nextInt(8);
        int[] mRoundBackIds = new int[]{R.drawable.practice_journal_round1, R.drawable.practice_journal_round2, R.drawable.practice_journal_round3, R.drawable.practice_journal_round4, R.drawable.practice_journal_round5, R.drawable.calendar_select_back, R.drawable.practice_journal_round_pay, R.drawable.practice_journal_round_more};
        return mRoundBackIds[index];
    }

    /**
     * 适当缩小图片
     */
    public static Bitmap revitionImageSize(String path) {
        Bitmap bitmap = null;
        File file = new File(path);
        if (!file.exists()) return null;

        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the header to learn outWidth and outHeight; the stream
            // is then closed, and a fresh one is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            while (true) {
                // Finds the smallest power of two that brings both sides to at most 1000 pixels.
                // For 3000x2000, i=1 gives 1500x1000, which still fails on width; i=2 gives
                // 750x500, so inSampleSize is 4.
                if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    options.inJustDecodeBounds = false;
                    try {
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } finally {
                        in.close();
                    }
                    break;
                }
                i += 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Running out of memory is logged, and null is returned after a garbage-collection
            // hint.
            e.printStackTrace();
            System.gc();
        }

        return bitmap;
    }

    public static String getPathByUrl(String url) {
        // Keeps the text after the last slash, so .../photo/a.jpg becomes the cache directory plus
        // a.jpg; a URL with no slash is used whole.
        return Constant.SDCARD_PATH_PHOTO + url.substring(url.lastIndexOf("/") + 1);
    }


    /**
     * 缩略图地址 (120x120)
     */
    public static String getSmallPhoto(String url) {
        // URLs with the fallback upload prefix get the thumbnail host and a size suffix, e.g.
        // upload host + /x.jpg becomes thumbnail host + /x.jpg_120x120.jpg. One fixed source URL
        // maps to a fixed thumbnail. Anything else has the configured upload base swapped, and a
        // URL without it just gains the suffix.
        if (url.startsWith("http://upload.example")) {
            url = url.replace("http://upload.example", Constant.SMALL_IMAGE_URL);
            url += "_120x120.jpg";
        } else if (url.equals("http://192.168.1.11:8261/data/0/2015/November/23/dff4255756e57f8cb40f60a16ab88972.jpg")) {
            url = "http://thumbs.example/data/ztc/1/2016/June/2cb65f8d1e231fcaefcc83e095cb8e9d.jpg_120x120.jpg";
        } else {
            url = url.replace(Constant.UPLOAD_BASE_URL, Constant.SMALL_IMAGE_URL);
            url += "_120x120.jpg";
        }
        return url;
    }

    /**
     * 指定尺寸的缩略图地址
     */
    public static String getSmallPhotoBySize(String url, int size) {
        // Same mapping as getSmallPhoto, with the edge length in the suffix; e.g. size 200 appends
        // _200x200.jpg.
        if (url.startsWith("http://upload.example")) {
            url = url.replace("http://upload.example", Constant.SMALL_IMAGE_URL);
            url += "_" + size + "x" + size + ".jpg";
        } else if (url.equals("http://192.168.1.11:8261/data/0/2015/November/23/dff4255756e57f8cb40f60a16ab88972.jpg")) {
            url = "http://thumbs.example/data/ztc/1/2016/June/2cb65f8d1e231fcaefcc83e095cb8e9d.jpg_" + size + "x" + size + ".jpg";
        } else {
            url = url.replace(Constant.UPLOAD_BASE_URL, Constant.SMALL_IMAGE_URL);
            url += "_" + size + "x" + size + ".jpg";
        }
        return url;
    }

    //获取带有分割的全名
    public static String getFullUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
        String school = sp.getString(Constant.SP_SCHOOL, "");
        String name = sp.getString(Constant.SP_USERNAME, "");
        // Empty stored values still keep the separator, so with nothing stored the result is "_".
        return school + "_" + name;
    }


    /**
     * 加密
     */
    public static String encryption(String plain) {
        String re_md5 = new String();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            md.update(plain.getBytes());
            byte[] b = md.digest();

            int i;
            StringBuilder buf = new StringBuilder("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Turns the signed byte into 0 to 255 and pads to two hex digits, e.g. -1 becomes
                // ff and 10 becomes 0a, giving 32 lowercase characters in all.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            re_md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable the result is an empty string.
        return re_md5;
    }

    /**
     * 百度定位转谷歌定位
     */
    public static BDLocation bd_decrypt(BDLocation bdLocation) {
        // x_pi is pi scaled by 3000/180. The steps approximately undo bd_encrypt: remove the fixed
        // offsets, shrink the radius and turn the angle by small sine and cosine terms, then
        // convert back to latitude and longitude.
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bdLocation.getLongitude() - 0.0065;
        double y = bdLocation.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        // Only latitude and longitude are set on the new object; other fields of the input are not
        // carried over.
        BDLocation ggLocation = new BDLocation();
        ggLocation.setLatitude(z * Math.sin(theta));
        ggLocation.setLongitude(z * Math.cos(theta));
        return ggLocation;
    }

    /**
     * 谷歌定位 转 百度定位
     */
    public static LatLng bd_encrypt(double gg_lat, double gg_lon) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        // Mirror of bd_decrypt: grow the radius and turn the angle, then add 0.0065 to longitude
        // and 0.006 to latitude.
        double z = Math.sqrt(gg_lon * gg_lon + gg_lat * gg_lat) + 0.00002 * Math.sin(gg_lat * x_pi);
        double theta = Math.atan2(gg_lat, gg_lon) + 0.000003 * Math.cos(gg_lon * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

}
