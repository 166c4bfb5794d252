/*
 * Supplies a support-library PracticeFriendSearchFragment through the createFragment hook of
 * SupportFragmentActivity, adding nothing else.
 */
package com.elleza.ztcnative.practice.activity;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.SupportFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeFriendSearchFragment;

public class PracticeFriendSearchActivity extends SupportFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeFriendSearchFragment();
    }
}
