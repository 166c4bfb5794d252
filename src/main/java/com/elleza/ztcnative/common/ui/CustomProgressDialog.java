/*
 * Loading dialog created only through createDialog, which applies a dialog theme without an action
 * bar, inflates the progress layout and centers the window. setMessage finds the message view in
 * that layout on each call.
 */
package com.elleza.ztcnative.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.elleza.ztcnative.R;

/**
 * 带文字的加载对话框
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.dialog_custom_progress);
        // Gravity is written into the window's attribute object directly, before the dialog is
        // shown.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public void setMessage(String message) {
        TextView messageText = (TextView) findViewById(R.id.dialog_custom_progress_message);
        messageText.setText(message);
    }
}
