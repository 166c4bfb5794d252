/*
 * Supplies a new GuideFragment through createFragment, so the single-fragment base activity shows
 * the guide pages.
 */
package com.elleza.ztcnative.login.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.login.fragment.GuideFragment;

/**
 * 引导界面
 */
public class GuideActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new GuideFragment();
    }

}
