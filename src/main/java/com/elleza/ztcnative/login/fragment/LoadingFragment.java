/*
 * Splash screen. It shows a full-screen image, starts a version check on a main-thread Handler,
 * and runs a background task. If the guide flag is set, the task waits 1.5 seconds and routes to
 * LoginActivity; otherwise it goes straight to GuideActivity. The host activity is finished either
 * way.
 */
package com.elleza.ztcnative.login.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elleza.ztcnative.R;
import com.elleza.ztcnative.common.plugin.updateAPK.CheckVersion;
import com.elleza.ztcnative.login.activity.GuideActivity;
import com.elleza.ztcnative.login.activity.LoginActivity;

/**
 * 加载界面
 */
public class LoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView mImageView = new ImageView(getActivity());
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setBackgroundResource(R.drawable.loading_back);
        //自动更新
        new CheckVersion(getActivity(), new Handler(Looper.getMainLooper())).start(false);
        //Loading页面停留时间
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                //配置信息
                Activity activity = getActivity();
                // getActivity() returns null once the fragment is detached, and in that case the
                // task ends without navigating.
                if (activity == null) {
                    return null;
                }
                SharedPreferences sp = activity.getSharedPreferences("com.lgx.ztc", Context.MODE_PRIVATE);
                // 是否已看过引导页
                boolean isGuide = sp.getBoolean("common_key_guide", false);
                // The flag is written by GuideFragment; the default false sends a first launch to
                // the guide with no delay.
                if (isGuide) {
                    try {
                        //停留1500ms
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and navigation still goes ahead.
                        e.printStackTrace();
                    }
                    // The activity is looked up again after the pause, because the user may have
                    // left the screen during it.
                    activity = getActivity();
                    if (activity == null) {
                        return null;
                    }
                    //跳转到登陆页
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                } else {
                    //跳转到引导页
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                    activity.finish();
                }
                return null;
            }
        }.execute();
        // The view is returned at once; navigation happens later from the task.
        return mImageView;
    }
}
