/*
 * The fields have no setters and are filled by reflection, as JSON parsers do; data stays untyped
 * for callers to cast or re-parse.
 */
package com.android.common.model;

/**
 * 聊天服务接口的返回：{success, data, message}
 */
public class BaseData {

    private boolean success;
    private Object data;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
