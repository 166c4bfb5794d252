/*
 * Supplies a new ChooseSchoolFragment through createFragment, so the single-fragment base activity
 * shows the school picker.
 */
package com.elleza.ztcnative.login.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.login.fragment.ChooseSchoolFragment;

/**
 * 登录界面之学校选择界面
 */
public class ChooseSchoolActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ChooseSchoolFragment();
    }

}
