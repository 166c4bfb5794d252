/*
 * Hosts a CourseSearchFragment as the single fragment SingleFragmentActivity creates through
 * createFragment.
 */
package com.elleza.ztcnative.course.view;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;

/**
 * 描述 页面容器
 */

public class CourseSearchActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CourseSearchFragment();
    }

}
