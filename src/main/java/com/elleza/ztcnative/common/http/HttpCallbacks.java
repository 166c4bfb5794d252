package com.elleza.ztcnative.common.http;

import org.json.JSONException;

public interface HttpCallbacks {
    /**
     * 执行获取到结果的请求
     * @param result 返回的数据
     * @throws JSONException JSONException
     */
    void onSuccess(Object result) throws JSONException;

    /**
     * 网络请求失败
     */
    void onNetFailed();

    /**
     * 请求成功但业务处理错误
     * @param result 返回的数据
     */
    void onError(String result);
}
