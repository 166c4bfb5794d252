package com.elleza.ztcnative.pay.http;

/**
 * Relative endpoint paths of the tuition module. HttpPayInterface inherits them as constants and,
 * for GET calls, appends a "?"-prefixed query string.
 */
public interface ServerPayInterface {
	String payInfo = "tuition/current";
	String moreInfo = "tuition/others";
	String payList = "tuition/history";
}
