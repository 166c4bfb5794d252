/*
 * Returns a new SchoolNoticeDetailFragment from the createFragment hook of SingleFragmentActivity;
 * the activity adds no other behaviour of its own.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.SchoolNoticeDetailFragment;

/** 校园通知--详情
 */
public class SchoolNoticeDetailActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SchoolNoticeDetailFragment();
    }
}
