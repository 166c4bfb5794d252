/*
 * Returns a new PracticeTeacherScoreFragment from createFragment, the one method this
 * SingleFragmentActivity subclass overrides.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTeacherScoreFragment;

/**
 * 实习分班就业-教师-成绩
 */

public class PracticeTeacherScoreActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PracticeTeacherScoreFragment();
    }
}
