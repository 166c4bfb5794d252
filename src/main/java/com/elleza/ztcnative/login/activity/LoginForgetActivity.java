/*
 * Supplies a new LoginForgetFragment through createFragment, so the single-fragment base activity
 * shows the forgotten-password page.
 */
package com.elleza.ztcnative.login.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.login.fragment.LoginForgetFragment;

/**
 * 忘记密码界面
 */
public class LoginForgetActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LoginForgetFragment();
    }
}
