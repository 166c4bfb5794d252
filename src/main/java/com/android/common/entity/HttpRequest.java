/*
 * Carries a URL, optional form parameters and request headers to HttpUtils, which copies the
 * headers onto the connection and, for POST, encodes the parameters as the body.
 */
package com.android.common.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP请求：地址、表单参数和请求头
 */
public class HttpRequest {

    private String url;
    private Map<String, Object> paras;
    /**
     * Starts empty so headers can be added after either constructor; a second setRequestProperty
     * for the same field replaces the first value.
     */
    private Map<String, String> requestProperties = new HashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest(String url, Map<String, Object> paras) {
        this.url = url;
        this.paras = paras;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getParas() {
        return paras;
    }

    public Map<String, String> getRequestProperties() {
        return requestProperties;
    }

    public void setRequestProperty(String field, String newValue) {
        requestProperties.put(field, newValue);
    }
}
