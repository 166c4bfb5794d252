/*
 * Returns a new PracticeTeacherMainFragment from createFragment, the one method this
 * SingleFragmentActivity subclass overrides.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTeacherMainFragment;

/**
 * 实习分班就业-教师
 */

public class PracticeTeacherMainActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeTeacherMainFragment();
    }
}
