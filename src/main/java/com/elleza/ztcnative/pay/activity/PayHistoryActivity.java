/*
 * Shows PayHistoryFragment by returning a new instance of it from the SingleFragmentActivity
 * createFragment hook.
 */
package com.elleza.ztcnative.pay.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.pay.fragment.PayHistoryFragment;

public class PayHistoryActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		return new PayHistoryFragment();
	}
	
}
