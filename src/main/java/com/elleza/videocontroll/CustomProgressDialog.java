/*
 * Builds a title-less dialog entirely in code: a vertical, centered layout with a spinner above a
 * text line. Instances come only from createDialog. setMessage writes into that text line and can
 * be called before or after show.
 */
package com.elleza.videocontroll;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带转圈和文字的加载框
 */
public class CustomProgressDialog extends Dialog {
    private TextView mMessageText;

    private CustomProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature requested after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 20 density-independent pixels to pixels, e.g. 20 * 2.0 density = 40 px; the
        // cast drops any fraction.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mMessageText = new TextView(context);
        layout.addView(mMessageText);
        setContentView(layout);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String message) {
        mMessageText.setText(message);
    }
}
