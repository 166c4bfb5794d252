/*
 * Reuses AliPay's whole payment flow, changing only the method name shown when payment fails.
 */
package com.elleza.ztcnative.pay.util;

import android.app.Activity;

/**
 * 微信支付：与支付宝相同，把费用编号交给支付服务，并显示支付结果
 */
public class WechatPay extends AliPay {

	public WechatPay(Activity activity, int id) {
		super(activity, id, "微信");
	}
}
