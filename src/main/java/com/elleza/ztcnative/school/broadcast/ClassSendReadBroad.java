/*
 * Handles a broadcast by reading the string extra "id" and passing it to sendReadedInfo; the
 * success, error and network-failure callbacks are all empty, so the outcome is ignored and
 * nothing is retried or shown.
 */
package com.elleza.ztcnative.school.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.login.http.HttpLoginInterface;

import org.json.JSONException;

/**
 * 通知列表发送已读回执的
 */
public class ClassSendReadBroad extends BroadcastReceiver {

    /**
     * Action string for this receiver; onReceive itself never checks the intent's action.
     */
    public static final String ACTION_SEND = "com.lgx.ztc.sendRead";

    @Override
    public void onReceive(Context context, Intent intent) {
        String idStr = intent.getStringExtra("id");
        HttpLoginInterface.getInstance(context).sendReadedInfo(idStr, new HttpCallbacks() {
            @Override
            public void onSuccess(Object object) throws JSONException {

            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onNetFailed() {

            }
        });
    }
}
