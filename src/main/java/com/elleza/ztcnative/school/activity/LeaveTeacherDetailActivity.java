/*
 * Returns a new LeaveTeacherDetailFragment from the createFragment hook of SingleFragmentActivity;
 * the activity adds no other behaviour of its own.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.LeaveTeacherDetailFragment;

/** 班级请假--详情
 */
public class LeaveTeacherDetailActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new LeaveTeacherDetailFragment();
    }
}
