/*
 * Hosts the system settings page: each createFragment call returns a fresh PersonalSystemFragment
 * for SingleFragmentActivity to show, with nothing else added.
 */
package com.elleza.ztcnative.personal.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.personal.fragment.PersonalSystemFragment;

/**
 * 个人中心--系统设置
 */
public class PersonalSystemActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalSystemFragment();
    }
}
