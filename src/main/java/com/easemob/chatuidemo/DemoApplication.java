package com.easemob.chatuidemo;

import android.app.Application;

/**
 * IM 的 Application：保存当前用户的昵称，登录 IM 后用它更新昵称
 */
public class DemoApplication extends Application {
	public static String currentUserNick = "";
}
