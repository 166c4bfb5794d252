/*
 * Performs one HTTP request against Constant.BASE_URL on an AsyncTask and reports the outcome to
 * an HttpCallbacks. The caller builds it with a context, then calls post or gets once. These set
 * the method and callbacks and check connectivity, then either execute the task or offer the Wi-Fi
 * settings. doInBackground returns the status code followed by the response body as one string.
 * onPostExecute splits the first three characters off again to choose between success, business
 * error, re-login and failure toasts. A progress dialog created in the constructor is dismissed
 * when the request ends.
 */
package com.elleza.ztcnative.common.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elleza.ztcnative.common.plugin.easemob.EasemobUtil;
import com.elleza.ztcnative.common.ui.CustomProgressDialog;
import com.elleza.ztcnative.common.util.Constant;
import com.elleza.ztcnative.common.util.FileUtil;
import com.elleza.ztcnative.login.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP工具类
 */
public class HttpHelper extends AsyncTask<String, Void, String> {
    // 是否是POST请求
    private boolean mIsPost;
    // 上下文
    private Context mContext;
    // 加载对话框
    private CustomProgressDialog progressDialog;
    // 回调
    private HttpCallbacks mCallbacks;
    /**
     * Set only when the connection times out. It lets onPostExecute tell a timeout apart from
     * other failures that also leave an empty result.
     */
    private boolean mConnectOutTime = false;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param canShow 是否展示对话框
     */
    public HttpHelper(Context context, boolean canShow) {
        // The dialog is always created, even when canShow is false, because later code dismisses
        // it without checking for null.
        mContext = context;
        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage("正在访问网络，请稍等...");
        progressDialog.setCancelable(false);
        if (canShow) {
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // The result is the status code followed by the body; for example, a 200 with body {...}
        // becomes "200{...}". If an exception happens before the response code is read, it stays
        // empty.
        String result = "";
        HttpURLConnection connection = null;
        try {
            // params[0] is a path appended to the base URL. For POST, params[1] is the request
            // body.
            URL url = new URL(Constant.BASE_URL + params[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Charset", "UTF-8");
            // 8000 ms connect timeout; going past it throws SocketTimeoutException, which is
            // caught below.
            connection.setConnectTimeout(8000);
            // The stored cookie, when present and non-empty, is sent as the ztcid cookie.
            if (Constant.getCookie(mContext) != null && !Constant.getCookie(mContext).equals("")) {
                connection.setRequestProperty("Cookie", "ztcid=" + Constant.getCookie(mContext));
            }
            if (mIsPost) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.connect();
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                // The body is written as the caller passes it; it is sent with the form-urlencoded
                // content type set above.
                dos.writeBytes(params[1]);
                dos.flush();
                dos.close();
            } else {
                connection.setRequestMethod("GET");
                connection.connect();
            }
            int code = connection.getResponseCode();
            result += String.valueOf(code);
            InputStream is;
            // Non-200 responses read the error stream, so their body is still appended; reLogin
            // checks that text for 511.
            if (code == 200) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            // 错误响应可能没有响应体
            if (is != null) {
                InputStreamReader isr = new InputStreamReader(is);
                try {
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                } finally {
                    isr.close();
                }
            }
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mConnectOutTime = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // 关闭加载进度条，界面正在结束时不关闭
            if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                progressDialog.dismiss();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        int code;
        // Fewer than three characters means no status was read, and this is treated as 400. For
        // example, "" gives 400, which shows the timeout toast when mConnectOutTime is set.
        if (result.length() > 2) {
            code = Integer.valueOf(result.substring(0, 3));
        } else {
            code = 400;
        }
        // Nothing is reported while an Activity context is finishing, so no callback runs for a
        // closing screen.
        if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
            if (code == 200) {
                try {
                    // The three status digits are dropped. The rest must be a JSON object with a
                    // boolean success field, plus rows on success or message on failure.
                    String json = result.substring(3);
                    JSONObject obj = new JSONObject(json);
                    boolean s = obj.getBoolean("success");
                    if (s) {
                        String rows = obj.getString("rows");
                        // rows is read with getString, which turns a JSON array or object into its
                        // text, so callers receive and parse a string.
                        mCallbacks.onSuccess(rows);
                    } else {
                        String message = obj.getString("message");
                        mCallbacks.onError(message);
                    }
                } catch (JSONException e) {
                    // A malformed body, a missing field, or a JSONException thrown from onSuccess
                    // are all reported through onNetFailed.
                    e.printStackTrace();
                    mCallbacks.onNetFailed();
                }
            } else if (code == 511) {
                // 511 passes the whole result, digits included, to reLogin, which looks at the
                // body text.
                reLogin(result);
            } else if (code == 401) {
                Toast.makeText(mContext, "当前用户没有该权限，请联系管理员", Toast.LENGTH_LONG).show();
                mCallbacks.onNetFailed();
            } else if (code == 500) {
                Toast.makeText(mContext, "服务器错误，请稍后再试", Toast.LENGTH_LONG).show();
                mCallbacks.onNetFailed();
            } else if (code == 400 && mConnectOutTime) {
                Toast.makeText(mContext, "网络连接超时，请稍后重试", Toast.LENGTH_LONG).show();
                mCallbacks.onNetFailed();
            } else {
                Toast.makeText(mContext, "服务器异常，请稍后再试", Toast.LENGTH_LONG).show();
                mCallbacks.onNetFailed();
            }
        }
    }

    /**
     * 方法名：post
     * 功能：使用post方法模拟http请求
     * @param url    URL地址
     * @param params 参数
     * @param callbacks 回调
     */
    public void post(String url, String params, HttpCallbacks callbacks) {
        // post and gets each call execute, and an AsyncTask runs only once, so an instance serves
        // one request. Method and callbacks are stored first because doInBackground and
        // onPostExecute read them.
        mIsPost = true;
        mCallbacks = callbacks;
        // Without an active, available network, the dialog is closed and a settings prompt is
        // shown; the callbacks are not called in that case.
        if (!checkNetworkState()) {
            progressDialog.dismiss();
            setNetwork();
        } else {
            this.execute(url, params);
        }
    }

    /**
     * 方法名：gets
     * 功能：使用Get方法模拟http请求
     * @param url       URL地址
     * @param callbacks 回调
     */
    public void gets(String url, HttpCallbacks callbacks) {
        mIsPost = false;
        mCallbacks = callbacks;
        if (!checkNetworkState()) {
            progressDialog.dismiss();
            setNetwork();
        } else {
            this.execute(url);
        }
    }

    /**
     * 设置上下文
     * @param context 上下文
     */
    public void setContext(Context context) {
        // Replaces the context used for connectivity checks, dialogs, toasts and cookie lookup.
        // onPostExecute checks the current one for finishing.
        mContext = context;
    }

    /**
     * 检查网络状态
     */
    private boolean checkNetworkState() {
        boolean flag = false;

        // getActiveNetworkInfo returns null when no network is active, which leaves the result
        // false.
        ConnectivityManager conManager = (ConnectivityManager) this.mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager.getActiveNetworkInfo() != null) {
            flag = conManager.getActiveNetworkInfo().isAvailable();
        }

        return flag;
    }

    /**
     * 设置网络
     */
    private void setNetwork() {
        // The positive button opens the Wi-Fi settings; the negative button only closes the
        // prompt.
        new AlertDialog.Builder(this.mContext).setTitle("温馨提示：")
                .setMessage("网络不可用，是否去设置网络").setCancelable(false)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_WIFI_SETTINGS);
                        mContext.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 重新登录
     * @param result 服务器返回的结果
     */
    private void reLogin(String result) {
        String msg = "登录过期，";
        // A body naming NETWORK_AUTHENTICATION_REQUIRED is reported as an expired login. Any other
        // 511 body is reported as the account being signed in on another device.
        if (!result.contains("NETWORK_AUTHENTICATION_REQUIRED")) {
            msg = "该账号已在其它设备上登录，";
        }

        new AlertDialog.Builder(mContext).setTitle("系统提示").setMessage
                (msg + "请重新登录")
                .setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // NEW_TASK with CLEAR_TASK opens the login screen in a fresh task and removes the
                // existing activities. Stored data is then cleared with FileUtil.cleanSp, and
                // dealLogout runs on the EasemobUtil instance.
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
                FileUtil.cleanSp(mContext);
                EasemobUtil.getInstance(mContext).dealLogout();
            }
        }).show();
    }

}
