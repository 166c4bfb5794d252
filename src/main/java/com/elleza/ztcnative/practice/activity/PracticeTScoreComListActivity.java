package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTScoreComListFragment;

/**
 * Supplies a PracticeTScoreComListFragment through the createFragment hook of
 * SingleFragmentActivity and adds nothing else.
 */
public class PracticeTScoreComListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeTScoreComListFragment();
    }

}
