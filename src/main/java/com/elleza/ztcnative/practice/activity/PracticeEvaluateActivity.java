/*
 * Hosts the practice evaluation page through SupportFragmentActivity, so createFragment must
 * return a support-library Fragment; each call builds a fresh PracticeEvaluateFragment.
 */
package com.elleza.ztcnative.practice.activity;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.SupportFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeEvaluateFragment;

/**
 * Hosts PracticeEvaluateFragment, a support-library Fragment.
 */
public class PracticeEvaluateActivity extends SupportFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeEvaluateFragment();
    }
}
