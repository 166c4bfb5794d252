/*
 * Hosts CourseDetailFragment as the course detail screen, using BaseActivity's createFragment
 * hook.
 */
package com.elleza.ztcnative.course.view;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.BaseActivity;

/**
 * 课程详情Activity
 */
public class CourseDetailActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new CourseDetailFragment();
    }
}
