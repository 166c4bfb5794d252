package com.elleza.ztcnative.pay.http;

import android.content.Context;

import com.elleza.ztcnative.common.http.HttpCallbacks;
import com.elleza.ztcnative.common.http.HttpHelper;

/**
 * Singleton that builds request parameters for the endpoints in ServerPayInterface and hands
 * them to a new HttpHelper per call.
 */
public class HttpPayInterface implements ServerPayInterface {

	private static Context mContext;
	private static HttpPayInterface mInstance;

	private HttpPayInterface() {
	}

	/**
	 * Every call replaces the stored context, while the instance is created only on the first call.
	 */
	public static HttpPayInterface getInstance(Context context) {
		mContext = context;
		if (mInstance == null) {
			mInstance = new HttpPayInterface();
		}
		return mInstance;
	}

	//当前应缴学费
	public void getPayInfo(HttpCallbacks callbacks) {
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(payInfo, callbacks);
	}

	//其他费用
	public void getMoreInfo(HttpCallbacks callbacks) {
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(moreInfo, callbacks);
	}

	//缴费记录
	public void getPayList(int lastId, int pageSize, HttpCallbacks callbacks) {
		// A lastId of 0 or less requests the first page.
		String params = "?pageSize=" + pageSize;
		if (lastId > 0) {
			params += "&lastId=" + lastId;
		}
		HttpHelper httpHelper = new HttpHelper(mContext, true);
		httpHelper.gets(payList + params, callbacks);
	}
}
