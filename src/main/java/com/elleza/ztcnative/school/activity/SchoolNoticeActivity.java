/*
 * Returns a new SchoolNoticeFragment from the createFragment hook of SingleFragmentActivity; the
 * activity adds no other behaviour.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.SchoolNoticeFragment;

/** 校园通知--列表
 */
public class SchoolNoticeActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SchoolNoticeFragment();
    }
}
