package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTScoreListFragment;

/**
 * Supplies a PracticeTScoreListFragment through the createFragment hook of SingleFragmentActivity
 * and adds nothing else.
 */
public class PracticeTScoreListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeTScoreListFragment();
    }

}
