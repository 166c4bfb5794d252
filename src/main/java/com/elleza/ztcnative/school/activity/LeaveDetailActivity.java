/*
 * Returns a new LeaveDetailFragment from the createFragment hook of SingleFragmentActivity; the
 * activity adds no other behaviour.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.LeaveDetailFragment;

/** 请假--详情
 */
public class LeaveDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LeaveDetailFragment();
    }
}
