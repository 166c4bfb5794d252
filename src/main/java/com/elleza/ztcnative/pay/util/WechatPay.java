package com.elleza.ztcnative.pay.util;

import android.app.Activity;
import android.widget.Toast;

import com.elleza.billing.BillingService;

/**
 * 微信支付：把费用编号交给支付服务，并显示支付结果
 */
public class WechatPay {

	private Activity mActivity;
	private int mId;

	public WechatPay(Activity activity, int id) {
		this.mActivity = activity;
		this.mId = id;
	}

	public void startPay() {
		if (BillingService.pay(mId)) {
			Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
			// RESULT_OK makes the fee screen reload its fees.
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else {
			Toast.makeText(mActivity, "微信支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
