/*
 * Supplies a PracticeAddWeeklyFragment through createFragment, initializing Fresco in onCreate
 * before calling the base class's onCreate so the library is set up first.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeAddWeeklyFragment;

public class PracticeAddWeeklyActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fresco.initialize(this);    //初始化Fresco
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new PracticeAddWeeklyFragment();
    }
}
