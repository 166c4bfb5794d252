/*
 * Hosts the user info page: each createFragment call returns a fresh PersonalUserInfoFragment for
 * SingleFragmentActivity to show, with nothing else added.
 */
package com.elleza.ztcnative.personal.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.personal.fragment.PersonalUserInfoFragment;

/**
 * 个人中心--个人信息
 */
public class PersonalUserInfoActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalUserInfoFragment();
    }
}
