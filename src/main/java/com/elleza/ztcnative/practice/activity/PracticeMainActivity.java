/*
 * Hosts a PracticeMainFragment through createFragment. On each restart it reads the practice_init
 * flag from the app's private preferences and finishes if the flag is unset or false.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;
import android.content.SharedPreferences;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeMainFragment;

public class PracticeMainActivity extends SingleFragmentActivity {

    @Override
    protected void onRestart() {
        super.onRestart();

        SharedPreferences sp = getSharedPreferences("com.lgx.ztc", MODE_PRIVATE);
        boolean isInit = sp.getBoolean("practice_init", false);
        if (!isInit) {
            finish();
        }
    }

    @Override
    protected Fragment createFragment() {
        return new PracticeMainFragment();
    }
}
