package com.elleza.ztcnative.evaluation.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.evaluation.fragment.SearchCourseFragment;

/**
 * Gives the base activity a new SearchCourseFragment to host as its content.
 */
public class SearchCourseActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SearchCourseFragment();
    }
}
