/*
 * Returns a new ClassUnreadFragment from the createFragment hook; ClassInfoAdapter starts it with
 * the extras id, targetType and target.
 */
package com.elleza.ztcnative.school.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.school.fragment.ClassUnreadFragment;

public class ClassUnreadActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new ClassUnreadFragment();
    }
}
