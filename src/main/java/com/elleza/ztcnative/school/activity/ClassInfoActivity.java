/*
 * Hosts a ClassInfoFragment and keeps a reference to it, so that a back-key press first calls the
 * fragment's sendReadMessage and then falls through to the default key handling. The reference is
 * only set inside createFragment, so onKeyDown depends on that hook having run first.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;
import android.view.KeyEvent;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.ClassInfoFragment;

/**
 * 校信--消息列表Activity
 */
public class ClassInfoActivity extends SingleFragmentActivity {

    private ClassInfoFragment mFragment;

    @Override
    protected Fragment createFragment() {
        mFragment = new ClassInfoFragment();
        return mFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragment.sendReadMessage();
        }
        return super.onKeyDown(keyCode, event);
    }
}
