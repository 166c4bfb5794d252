/*
 * Checks a server for a newer app version code and offers an update. start can show a progress
 * dialog and runs a GET on a background thread. onSuccess parses the body and compares it with the
 * installed version code, and onError reports failure. All UI work is posted through the supplied
 * handler, so that handler must run on the main thread. Every posted step dismisses the shared
 * progress dialog.
 */
package com.elleza.ztcnative.common.plugin.updateAPK;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.ui.DialogCustomTitle;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Function:  程序检查更新
 */
public class CheckVersion {

    private Context mContext;
    private Handler mResponseHandler;
    private CustomProgressDialog mProgressDialog;

    public CheckVersion(Context context, Handler handler) {
        // Only the application context is kept, so the instance holds no activity, but the
        // progress dialog is still built from the context passed in.
        this.mContext = context.getApplicationContext();
        this.mResponseHandler = handler;
        this.mProgressDialog = CustomProgressDialog.createDialog(context);
        this.mProgressDialog.setMessage("正在检查版本，请稍等...");
        this.mProgressDialog.setCancelable(true);
    }

    /**
     * showDialog both shows the progress dialog and turns on the up-to-date toast; a newer version
     * prompts the user in either mode.
     */
    public void start(final boolean showDialog) {
        if (showDialog) {
            mProgressDialog.show();
        }
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(Constant.CHECK_VERSION_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(false);
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestMethod("GET");
                    // Only HTTP 200 counts as success. Any other status, an IOException or a
                    // non-numeric body shows the error toast, even on a silent check.
                    if (conn.getResponseCode() == 200) {
                        onSuccess(conn.getInputStream(), showDialog);
                    } else {
                        onError();
                    }
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                    onError();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * The body must be just a decimal integer, e.g. "42", with optional surrounding whitespace.
     * Extra text makes Integer.valueOf throw NumberFormatException.
     */
    private void onSuccess(InputStream inStream, boolean showToast) throws IOException {
        StringBuilder toHandle = new StringBuilder();
        int m;
        byte[] buffer = new byte[1024];
        try {
            while ((m = inStream.read(buffer)) != -1) {
                toHandle.append(new String(buffer, 0, m));
            }
        } finally {
            inStream.close();
        }
        final Integer versionCode = Integer.valueOf(toHandle.toString().trim());
        // With local 7 and remote 7, a shown check toasts that the app is current and a silent
        // check posts nothing. With local 5 and remote 7, the update dialog appears in both modes.
        if (getVersionCode() >= versionCode && showToast) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    Toast.makeText(mContext, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (getVersionCode() < versionCode) {
            mResponseHandler.post(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    AlertDialog mDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog)
                            .setCustomTitle(DialogCustomTitle.getCustomTitle(mContext, mContext.getResources().getString(R.string.app_name)))
                            .setMessage("有新版本发布，是否更新版本？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.startService(new Intent(mContext, UpdateService.class));
                                }
                            }).create();
                    // The dialog is created on the application context, so it is given the system
                    // alert window type rather than an activity window. This is why MIUIToastUtil
                    // asks for the floating window permission.
                    mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    mDialog.show();
                }
            });
        }
    }

    private void onError() {
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                // dismiss is called even when the progress dialog was never shown, because a
                // silent check also reports its errors here.
                mProgressDialog.dismiss();
                Toast.makeText(mContext, "服务器或网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails, so any positive remote code then counts as newer.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 16384);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
