/*
 * Null and zero-length strings count as empty; a string of spaces does not.
 */
package com.android.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

    private StringUtils() {
        throw new AssertionError();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
