/*
 * Same one-fragment hosting as the framework version but with support-library fragments. onCreate
 * sets the shared container layout, then calls createFragment only when the container is empty.
 */
package com.elleza.ztcnative.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.elleza.ztcnative.R;

/**
 * 只承载一个support Fragment的Activity
 */
public abstract class SupportFragmentActivity extends FragmentActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        // Looking up by container id finds a fragment restored from saved state; without this
        // check each recreation would add another new fragment.
        Fragment fragment = fm.findFragmentById(R.id.activity_home_container);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.activity_home_container, fragment).commit();
        }
    }
}
