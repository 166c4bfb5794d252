/*
 * Hosts the teacher signature page: each createFragment call returns a fresh
 * PracticeTeacherSignatureFragment for SingleFragmentActivity to show.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeTeacherSignatureFragment;

/**
 * 教师签名界面
 */
public class PracticeTeacherSignatureActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeTeacherSignatureFragment();
    }
}
