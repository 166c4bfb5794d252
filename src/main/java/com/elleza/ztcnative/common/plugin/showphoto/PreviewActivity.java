/*
 * Hosts PreviewFragment as its only fragment; that fragment reads its paths, start position and
 * download flag from this activity's intent.
 */
package com.elleza.ztcnative.common.plugin.showphoto;

import android.app.Fragment;

import com.elleza.ztcnative.common.activity.SingleFragmentActivity;

/**
 * Function:  照片显示放大功能
 */
public class PreviewActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PreviewFragment();
    }

}
