/*
 * Returns a new ClassSendFragment from the createFragment hook; unlike its neighbours it extends
 * SupportFragmentActivity, so the fragment it returns is a support-library Fragment.
 */
package com.elleza.ztcnative.school.activity;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.SupportFragmentActivity;
import com.elleza.ztcnative.school.fragment.ClassSendFragment;

/**
 * 校信--发送Activity
 */
public class ClassSendActivity extends SupportFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ClassSendFragment();
    }
}
