/*
 * Shows PayMainFragment by returning a new instance of it from the SingleFragmentActivity
 * createFragment hook.
 */
package com.elleza.ztcnative.pay.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.pay.fragment.PayMainFragment;

public class PayMainActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		return new PayMainFragment();
	}
	
}
