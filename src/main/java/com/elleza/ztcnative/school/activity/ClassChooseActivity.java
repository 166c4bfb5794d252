/*
 * Returns a new ClassChooseFragment from the createFragment hook of SingleFragmentActivity; the
 * activity adds no other behaviour of its own.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.ClassChooseFragment;

/**
 * 校信--选择收件人Activity
 */
public class ClassChooseActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ClassChooseFragment();
    }
}
