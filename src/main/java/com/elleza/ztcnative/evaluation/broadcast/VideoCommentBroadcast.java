/*
 * Receives a video comment broadcast and posts its course id, resource id, level and text to the
 * comment endpoint, showing a toast when the request succeeds or when the server returns an error.
 * Network failures show nothing.
 */
package com.elleza.ztcnative.evaluation.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.evaluation.http.HttpEvaluationInterface;

import org.json.JSONException;

public class VideoCommentBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Missing ids fall back to 0 and a missing level falls back to 1. A missing content extra
        // is passed on as null.
        int courseId = intent.getIntExtra("courseId", 0);
        int resourceId = intent.getIntExtra("resourceId", 0);
        int level = intent.getIntExtra("commentLevel", 1);
        String content = intent.getStringExtra("commentContent");
        HttpEvaluationInterface.getInstance(context).comment(courseId, resourceId, level, content, false, new HttpCallbacks() {
            @Override
            public void onSuccess(Object t) throws JSONException {
                Toast.makeText(context, "评论成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNetFailed() {

            }
        });
    }
}
