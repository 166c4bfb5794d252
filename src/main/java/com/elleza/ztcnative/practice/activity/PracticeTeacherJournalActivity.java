/*
 * Returns a new PracticeTeacherJournalFragment from createFragment, the one method this
 * SingleFragmentActivity subclass overrides.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTeacherJournalFragment;

/**
 * 实习分班就业-教师-日记
 *
 */

public class PracticeTeacherJournalActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PracticeTeacherJournalFragment();
    }
}
