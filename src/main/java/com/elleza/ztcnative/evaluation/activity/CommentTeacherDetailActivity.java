/*
 * Activity that supplies a new CommentTeacherDetailFragment through createFragment and defines two
 * public intent extra keys.
 */
package com.elleza.ztcnative.evaluation.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.evaluation.fragment.CommentTeacherDetailFragment;

public class CommentTeacherDetailActivity extends SingleFragmentActivity {

    /**
     * Public, so code that starts this activity and code that reads its intent can use the same
     * key strings.
     */
    public static final String EXTRA_TEACHINGID = "teachingId";
    public static final String EXTRA_FILEDID = "filedId";

    @Override
    protected Fragment createFragment() {
        return new CommentTeacherDetailFragment();
    }
}
