/*
 * Supplies a PracticeJournalFragment through the createFragment hook of SingleFragmentActivity and
 * adds nothing else.
 */
package com.elleza.ztcnative.practice.activity;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;
import com.elleza.ztcnative.practice.fragment.PracticeJournalFragment;

public class PracticeJournalActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PracticeJournalFragment();
    }

}
