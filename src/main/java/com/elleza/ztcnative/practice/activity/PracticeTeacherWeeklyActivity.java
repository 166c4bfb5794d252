/*
 * Returns a new PracticeTeacherWeeklyFragment from createFragment, the one method this
 * SingleFragmentActivity subclass overrides.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTeacherWeeklyFragment;

/**
 * 实习分班就业-教师-实习周记
 */

public class PracticeTeacherWeeklyActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PracticeTeacherWeeklyFragment();
    }
}
