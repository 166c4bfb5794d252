/*
 * Hosts the password-change page: each createFragment call returns a fresh
 * PersonalPasswrodFragment for SingleFragmentActivity to show, with nothing else added.
 */
package com.elleza.ztcnative.personal.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.personal.fragment.PersonalPasswrodFragment;

/**
 * 个人中心--修改密码
 */
public class PersonalPasswordActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalPasswrodFragment();
    }
}
