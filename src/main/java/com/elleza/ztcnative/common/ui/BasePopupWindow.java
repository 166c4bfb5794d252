/*
 * Focusable, full-width popup holding a comment field and a submit button. The caller's listener
 * handles submit clicks and reads the typed text through getContent. Showing and dismissing are
 * left to the caller.
 */
package com.elleza.ztcnative.common.ui;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elleza.ztcnative.R;

/**
 * 底部弹出的评论输入框
 */
public class BasePopupWindow extends PopupWindow {

    private EditText mContentEdit;

    public BasePopupWindow(FragmentActivity activity, View.OnClickListener submitListener) {
        // The final true makes the popup focusable, which the EditText needs in order to receive
        // keyboard input.
        super(LayoutInflater.from(activity).inflate(R.layout.popupwindow_comment, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View v = getContentView();
        mContentEdit = (EditText) v.findViewById(R.id.et_content);
        v.findViewById(R.id.btn_course_comment_submit).setOnClickListener(submitListener);

        // 点击外部关闭，输入法弹出时上移
        setBackgroundDrawable(new ColorDrawable(0));
        // Outside touches dismiss the popup only when a background drawable is set, hence the
        // transparent one above.
        setOutsideTouchable(true);
        // Also opens the keyboard as soon as the popup shows.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public String getContent() {
        return mContentEdit.getText().toString();
    }
}
