package com.elleza.videocontroll;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.elleza.videocontroll.viedocontroll.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 针对contextUtil工具类 提供一些获取手机相关信息
 */
public class ContextUtil {

    /**
     * dip convert to pixel by display metrics.
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dipTopx(DisplayMetrics context, float dpValue) {
        final float scale = context.density;
        float px = dpValue * scale + 0.5f;
        return (int) px;
    }
    
    public static int dipToPixels(Context context, float dip) {
    	  Resources r = context.getResources();
    	  float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    	        return (int) px;
    	}

    /**
     * dip convert to pixel by activity.
     * 
     * @param context
     * @param dpValue
     * @return
     */
    public static int dipTopx(BaseActivity context, float dpValue) {
        final float scale = context.getSuperResources().getDisplayMetrics().density;
        float px = dpValue * scale + 0.5f;
        return (int) px;
    }

    /**
     * pix convert to dip by display metrics.
     * 
     * @param context
     * @param pxValue
     * @return
     */
    public static int pxTodip(DisplayMetrics context, float pxValue) {
        final float scale = context.density;
        float px = pxValue / scale + 0.5f;
        return (int) px;
    }

    /**
     * the current environment is emulator .
     * 
     * @return
     */
    public static boolean isEmulator(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // the emulator returns null or all zeros as device id.
        final String imei = tm.getDeviceId();
        if (imei == null || imei.equals("000000000000000"))
            return true;
        return false;
    }

    /**
     * create a line to activity.(match_parent,0.7dip)
     * 
     * @param context
     * @return
     */
    public static View createLine(BaseActivity context) {
        View v = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dipTopx(context, 0.7f));
        v.setLayoutParams(lp);
        v.setBackgroundResource(R.color.wkt_divider);
        return v;
    }

    /**
     * 获取本地图片
     * 
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void copy(String content ,Context context) {
        try {
			ClipboardManager cmb=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
	        cmb.setText(content.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
