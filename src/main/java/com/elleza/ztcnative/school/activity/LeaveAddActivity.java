/*
 * Initialises Fresco when the activity is created, then returns a new LeaveAddFragment from the
 * createFragment hook of SingleFragmentActivity.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.LeaveAddFragment;

/**
 * 请假--申请Activity
 */
public class LeaveAddActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco has to be initialised before any of its views are inflated, so this call comes
        // before super.onCreate and any setup the base class does there.
        Fresco.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new LeaveAddFragment();
    }

}
