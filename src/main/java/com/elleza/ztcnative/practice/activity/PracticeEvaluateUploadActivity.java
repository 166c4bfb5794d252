/*
 * Supplies a support-library PracticeEvaluateUploadFragment through the createFragment hook of
 * SupportFragmentActivity and adds nothing else.
 */
package com.elleza.ztcnative.practice.activity;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.SupportFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeEvaluateUploadFragment;

public class PracticeEvaluateUploadActivity extends SupportFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeEvaluateUploadFragment();
    }
}
