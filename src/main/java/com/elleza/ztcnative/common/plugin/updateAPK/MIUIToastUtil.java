/*
 * Checks whether the app may show floating windows and, if not, offers to open its settings page.
 * isFloatWindowOpAllowed decides by device brand. It also stores the context that showDialog later
 * uses, so it must be called before showDialog.
 */
package com.elleza.ztcnative.common.plugin.updateAPK;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.elleza.ztcnative.common.ui.DialogCustomTitle;

import java.lang.reflect.Method;

/**
 * Function:  小米手机需要权限设置
 */
public class MIUIToastUtil {

    private Context context;

    public boolean isFloatWindowOpAllowed(Context context) {
        String brand = Build.BRAND;
        if ("Xiaomi".equalsIgnoreCase(brand)) {
            this.context = context;
            return checkOp(context, 24); // 24 is floating window
        } else if ("Meizu".equalsIgnoreCase(brand)) {
            // Meizu devices are reported as allowed without any check and without storing the
            // context.
            return true;
        } else {
            this.context = context;
            return checkOp(context, 24);
        }
    }

    @TargetApi(19)
    private boolean checkOp(Context context, int op) {
        final int version = Build.VERSION.SDK_INT;
        // From API 19, the hidden AppOpsManager.checkOp is called through reflection with the
        // caller's uid and package name. Only MODE_ALLOWED counts as allowed, and any reflection
        // failure falls through to false.
        if (version >= 19) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class c = manager.getClass();
                Method m = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int isAllowNum = (Integer) m.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                return isAllowNum == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Below API 19, Xiaomi devices test a flag bit in ApplicationInfo.flags, and other
            // brands are allowed.
            if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                return (context.getApplicationInfo().flags & 1 << 27) == 1 << 27;
            } else {
                return true;
            }
        }

        return false;
    }

    public void showDialog() {
        // The dialog cannot be cancelled with the back key or an outside tap; only its buttons
        // close it.
        new AlertDialog.Builder(context)
                .setCustomTitle(DialogCustomTitle.getCustomTitle(context, "温馨提示"))
                .setMessage("为了能够提示您更新版本，请在权限设置中开启悬浮框权限")
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The settings button opens this app's details page in system settings
                        // through a package URI.
                        Uri packageURI = Uri.parse("package:" + context.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                    }
                }).show();
    }

}
