/*
 * Returns a new PracticeTeacherSignFragment from createFragment, the one method this
 * SingleFragmentActivity subclass overrides.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTeacherSignFragment;

/**
 * 实习分班就业-教师-签到
 *
 */

public class PracticeTeacherSignActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PracticeTeacherSignFragment();
    }
}
