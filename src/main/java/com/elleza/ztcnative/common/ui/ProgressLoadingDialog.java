/*
 * A Dialog whose only content is a ProgressBar, using the platform's Holo light dialog theme
 * without an action bar.
 */
package com.elleza.ztcnative.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 只有进度圈的加载对话框
 */
public class ProgressLoadingDialog extends Dialog {

    public ProgressLoadingDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        setContentView(new ProgressBar(context));
    }
}
