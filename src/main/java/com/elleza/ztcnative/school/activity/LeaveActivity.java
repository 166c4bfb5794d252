/*
 * Returns a new LeaveFragment from the createFragment hook of SingleFragmentActivity; the activity
 * adds no other behaviour.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.LeaveFragment;

/**
 * 请假--列表Activity
 */
public class LeaveActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new LeaveFragment();
    }

}
