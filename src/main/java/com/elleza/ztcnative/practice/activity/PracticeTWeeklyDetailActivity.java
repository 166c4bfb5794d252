package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTWeeklyDetailFragment;

/**
 * Supplies a PracticeTWeeklyDetailFragment through the createFragment hook of
 * SingleFragmentActivity and adds nothing else.
 */
public class PracticeTWeeklyDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeTWeeklyDetailFragment();
    }
}
