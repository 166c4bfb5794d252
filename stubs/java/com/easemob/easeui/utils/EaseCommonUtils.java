// Stand-in for the Easemob UI kit's EaseCommonUtils.
package com.easemob.easeui.utils;

import android.os.Environment;

public class EaseCommonUtils {

    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
