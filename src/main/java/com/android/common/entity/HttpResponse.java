/*
 * Holds the body of a status-200 response, which HttpUtils has already decoded as UTF-8 text.
 */
package com.android.common.entity;

/**
 * HTTP响应
 */
public class HttpResponse {

    private String responseBody;

    public HttpResponse(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
