/*
 * Activity base that inflates a shared container layout and, on first creation only, adds the
 * fragment that a subclass returns from createFragment, using the framework (non-support) fragment
 * manager.
 */
package com.elleza.ztcnative.common.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.elleza.ztcnative.R;

/**
 * 只承载一个Fragment的Activity
 */
public abstract class SingleFragmentActivity extends Activity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        // 与首页同一个容器id，嵌入的Fragment可以在容器内互相替换
        FragmentManager fm = getFragmentManager();
        // After rotation or restore the manager has already re-attached the old fragment, so the
        // null check stops a second copy being stacked in the container.
        Fragment fragment = fm.findFragmentById(R.id.activity_home_container);
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().add(R.id.activity_home_container, fragment).commit();
        }
    }
}
