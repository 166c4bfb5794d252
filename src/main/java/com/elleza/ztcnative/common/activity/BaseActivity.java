package com.elleza.ztcnative.common.activity;

/**
 * 课程模块的Activity基类，与SupportFragmentActivity相同
 */
public abstract class BaseActivity extends SupportFragmentActivity {
}
