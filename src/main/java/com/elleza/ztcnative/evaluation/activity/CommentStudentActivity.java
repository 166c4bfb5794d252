/*
 * Activity whose createFragment returns a new CommentStudentFragment each time the
 * SingleFragmentActivity base asks for one.
 */
package com.elleza.ztcnative.evaluation.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.evaluation.fragment.CommentStudentFragment;

public class CommentStudentActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CommentStudentFragment();
    }
}
