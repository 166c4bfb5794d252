/*
 * Activity whose own code only returns a new CourseEnrollFragment from createFragment.
 */
package com.elleza.ztcnative.course.view;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.SupportFragmentActivity;

public class CourseEnrollActivity extends SupportFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CourseEnrollFragment();
    }
}
