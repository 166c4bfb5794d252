/*
 * Returns a new LeaveTeacherFragment from the createFragment hook of SingleFragmentActivity; the
 * activity adds no other behaviour.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.LeaveTeacherFragment;

/** 班级请假
 */
public class LeaveTeacherActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new LeaveTeacherFragment();
    }
}
