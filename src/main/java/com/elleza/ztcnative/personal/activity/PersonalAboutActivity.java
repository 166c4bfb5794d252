/*
 * Hosts the about page: each createFragment call returns a fresh PersonalAboutFragment for
 * SingleFragmentActivity to show, with nothing else added.
 */
package com.elleza.ztcnative.personal.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.personal.fragment.PersonalAboutFragment;

/**
 * 个人中心--关于
 */
public class PersonalAboutActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalAboutFragment();
    }
}
