/*
 * Activity for the full course category list; it supplies a CourseCategoryAllFragement through
 * createFragment for SingleFragmentActivity.
 */
package com.elleza.ztcnative.course.view;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;

/**
 * 全部课程专区展示的activity
 */
public class CourseCategoryAllActivity extends SingleFragmentActivity {


    /**
     * 创建CourseCategoryAllFragement
     *
     * @return Fragment
     */
    @Override
    protected Fragment createFragment() {
        return new CourseCategoryAllFragement();
    }
}
