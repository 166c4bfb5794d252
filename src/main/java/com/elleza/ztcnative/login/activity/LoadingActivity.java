package com.elleza.ztcnative.login.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.login.fragment.LoadingFragment;

/**
 * 启动界面
 */
public class LoadingActivity extends SingleFragmentActivity {

    /**
     * Gives the base activity a fresh LoadingFragment, which moves on to the guide or login.
     */
    @Override
    protected Fragment createFragment() {
        return new LoadingFragment();
    }

}
