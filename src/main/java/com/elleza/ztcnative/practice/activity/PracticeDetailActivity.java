/*
 * Supplies a PracticeDetailFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeDetailFragment;

public class PracticeDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeDetailFragment();
    }

}
