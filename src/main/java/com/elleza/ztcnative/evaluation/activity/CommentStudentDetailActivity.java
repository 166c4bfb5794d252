/*
 * Activity whose createFragment returns a new CommentStudentDetailFragment each time the
 * SingleFragmentActivity base asks for one.
 */
package com.elleza.ztcnative.evaluation.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.evaluation.fragment.CommentStudentDetailFragment;

public class CommentStudentDetailActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CommentStudentDetailFragment();
    }
}
