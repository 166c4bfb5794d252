/*
 * Activity for one category's course pages; it supplies a support-library
 * CourseCategoryDetailFragment through createFragment for BaseActivity.
 */
package com.elleza.ztcnative.course.view;

import android.support.v4.app.Fragment;

import com.elleza.ztcnative.common.activity.BaseActivity;

/**
 * 分类课程详情的Activity
 */
public class CourseCategoryDetailActivity extends BaseActivity{

        /**
         * 创建CourseCategoryDetailFragment
         *
         * @return Fragment CourseCategoryDetailFragment
         */
        @Override
        protected Fragment createFragment() {
            return new CourseCategoryDetailFragment();
        }

}
