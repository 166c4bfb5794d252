/*
 * The back handler must stay public and take one View for the onClick lookup to find it.
 */
package com.easemob.chatuidemo.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * IM 界面的基类：标题栏的返回按钮（android:onClick="back"）关闭界面
 */
public class BaseActivity extends FragmentActivity {

	public void back(View view) {
		finish();
	}
}
