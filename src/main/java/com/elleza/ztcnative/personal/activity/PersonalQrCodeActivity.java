/*
 * Hosts the QR-code page: each createFragment call returns a fresh PersonalQrCodeFragment for
 * SingleFragmentActivity to show, with nothing else added.
 */
package com.elleza.ztcnative.personal.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.personal.fragment.PersonalQrCodeFragment;

/**
 * 个人中心--我的二维码
 */
public class PersonalQrCodeActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalQrCodeFragment();
    }
}
