/*
 * Supplies a new LoginFragment through createFragment, so the single-fragment base activity shows
 * the login page.
 */
package com.elleza.ztcnative.login.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.login.fragment.LoginFragment;

/**
 * 登录页
 */
public class LoginActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

}
