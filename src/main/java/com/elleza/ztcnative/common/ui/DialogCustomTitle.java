/*
 * Inflates the shared dialog title layout and puts the given text into it, so it can be passed to
 * AlertDialog.Builder.setCustomTitle.
 */
package com.elleza.ztcnative.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elleza.ztcnative.R;

/**
 * AlertDialog的自定义标题
 */
public class DialogCustomTitle {

    public static View getCustomTitle(Context context, String title) {
        // The layout is inflated with no parent, so the dialog that receives the view attaches it.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_custom_title, null);
        TextView titleText = (TextView) v.findViewById(R.id.dialog_custom_title_text);
        titleText.setText(title);
        return v;
    }
}
