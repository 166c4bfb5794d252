/*
 * Sends GET and POST requests through one shared AsyncHttpClient, prefixing each relative path
 * with Constant.BASE_URL. Before each request it checks connectivity and, if there is none, shows
 * a dialog offering Wi-Fi settings. It then resets the cookie store to hold only the ztcid cookie.
 * The request is sent even when the network check fails.
 */
package com.elleza.ztcnative.common.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.elleza.ztcnative.common.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class RestClient {
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static PersistentCookieStore myCookieStore;
    /**
     * 1000*60*6 = 360000 ms, six minutes, applied before every request.
     */
    private static int DEFAULT_TIMEOUT = 1000 * 60 * 6;

    public static void post(Context c, String url, RequestParams params,
                            AsyncHttpResponseHandler responseHandler) {

        if (!checkNetworkState(c)) setNetwork(c);
        setMyCookieStore(c);

        if (params == null)
            params = new RequestParams();

        client.setEnableRedirects(true);
        client.setTimeout(DEFAULT_TIMEOUT);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void get(Context c, String url, RequestParams params,
                           AsyncHttpResponseHandler HttpResponseHandler) {

        if (!checkNetworkState(c)) setNetwork(c);
        setMyCookieStore(c);

        if (params == null)
            params = new RequestParams();

        client.setEnableRedirects(true);
        client.setTimeout(DEFAULT_TIMEOUT);
        client.get(getAbsoluteUrl(url), params, HttpResponseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return Constant.BASE_URL + relativeUrl;
    }

    /**
     * The persistent store is created and attached to the client only on the first call;
     * afterwards it is cleared every time, so cookies set by the server are replaced by the ztcid
     * cookie built from Constant.getCookie.
     */
    private static void setMyCookieStore(Context c) {
        if (myCookieStore == null) {
            myCookieStore = new PersistentCookieStore(c);
            client.setCookieStore(myCookieStore);
        }
        myCookieStore.clear();

        BasicClientCookie newCo = new BasicClientCookie("ztcid", Constant.getCookie(c));
        newCo.setVersion(1);
        newCo.setPath("/");
        // The domain is the part of BASE_URL_IP before the first colon, e.g. "host:8080" becomes
        // "host".
        newCo.setDomain(Constant.BASE_URL_IP.split(":")[0]);
        myCookieStore.addCookie(newCo);
    }

    private static boolean checkNetworkState(Context c) {
        ConnectivityManager conManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean flag = false;

        // With no active network getActiveNetworkInfo returns null and the network is reported
        // unavailable.
        if (conManager.getActiveNetworkInfo() != null)
            flag = conManager.getActiveNetworkInfo().isAvailable();
        return flag;
    }

    /**
     * The dialog cannot be dismissed with Back; Cancel just closes it, and the Context must be
     * able to show a dialog, such as an Activity.
     */
    private static void setNetwork(final Context c) {
        new AlertDialog.Builder(c).setTitle("温馨提示：")
                .setMessage("网络不可用，是否去设置网络").setCancelable(false)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_WIFI_SETTINGS);
                        c.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
    }
}
