/*
 * Hosts the feedback page: each createFragment call returns a fresh PersonalSuggestFragment for
 * SingleFragmentActivity to show, with nothing else added.
 */
package com.elleza.ztcnative.personal.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.personal.fragment.PersonalSuggestFragment;

/**
 * 个人中心--意见反馈
 */
public class PersonalSuggestActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalSuggestFragment();
    }
}
