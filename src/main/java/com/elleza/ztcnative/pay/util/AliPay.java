package com.elleza.ztcnative.pay.util;

import android.app.Activity;
import android.widget.Toast;

import com.elleza.billing.BillingService;

/**
 * 支付宝支付：把费用编号交给支付服务，并显示支付结果
 */
public class AliPay {

	private Activity mActivity;
	private int mId;
	private String mName;

	public AliPay(Activity activity, int id) {
		this(activity, id, "支付宝");
	}

	/**
	 * name: the payment method named in the "not completed" message.
	 */
	AliPay(Activity activity, int id, String name) {
		this.mActivity = activity;
		this.mId = id;
		this.mName = name;
	}

	public void startPay() {
		if (BillingService.pay(mId)) {
			Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
			// RESULT_OK makes the fee screen reload its fees.
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		} else {
			Toast.makeText(mActivity, mName + "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
