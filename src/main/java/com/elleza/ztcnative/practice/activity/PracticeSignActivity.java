package com.elleza.ztcnative.practice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.SDKInitializer;
import com.elleza.ztcnative.common.activity.SupportFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeSignFragment;

/**
 * Supplies a support-library PracticeSignFragment through createFragment, and initializes the map
 * SDK with the application context before the base class's onCreate runs.
 */
public class PracticeSignActivity extends SupportFragmentActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

	@Override
	protected Fragment createFragment() {
		return new PracticeSignFragment();
	}

}
