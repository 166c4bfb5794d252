/*
 * Started service that downloads the update package from a fixed URL on a worker thread. It then
 * returns to the main thread to launch the system installer, or to show a failure toast, and stops
 * itself in either case. A null file from download is the only failure signal, covering non-200
 * responses and I/O errors alike.
 */
package com.elleza.ztcnative.common.plugin.updateAPK;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Function:  下载新版本安装包并打开安装界面
 */
public class UpdateService extends Service {

    private static final String APK_NAME = "ztc.apk";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Toast.makeText(this, "正在下载新版本...", Toast.LENGTH_SHORT).show();
        // Created on the main thread inside onStartCommand, so posted work runs there, where the
        // Toast and startActivity calls belong.
        final Handler handler = new Handler();
        new Thread() {
            public void run() {
                final File apk = download();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (apk != null) {
                            install(apk);
                        } else {
                            Toast.makeText(UpdateService.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                        // Stops the service once the result is handled, whether the download
                        // succeeded or not.
                        stopSelf();
                    }
                });
            }
        }.start();
        // Not restarted by the system if it is killed mid-download.
        return START_NOT_STICKY;
    }

    private File download() {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(Constant.UPDATE_APK_URL).openConnection();
            conn.setRequestMethod("GET");
            // Any status other than 200 counts as failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            is = conn.getInputStream();
            // The target folder is the external storage root plus the configured sub-path, and the
            // file name is fixed.
            String directory = Environment.getExternalStorageDirectory().getPath() + Constant.SDCARD_PATH_APK;
            File apk = FileUtil.writeToSDCardFromInput(directory, APK_NAME, is);
            is.close();
            return apk;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Cleanup runs on every path, including the early return for a bad status.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(File apk) {
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared in the manifest. A content URI is used because newer Android releases reject
        // file URIs passed to other apps.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because a Service has no activity task to start into; the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
