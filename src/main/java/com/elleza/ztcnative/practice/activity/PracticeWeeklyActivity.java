/*
 * Returns a new PracticeWeeklyFragment from createFragment, the one method this
 * SingleFragmentActivity subclass overrides.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeWeeklyFragment;

/**
 * 实习分班就业-实习周记
 *
 */


public class PracticeWeeklyActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PracticeWeeklyFragment();
    }
}
