// Stand-in for the Easemob UI kit's EaseTitleBar: a title between a left and a right image button.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EaseTitleBar extends RelativeLayout {

    private final ImageView leftImage;
    private final ImageView rightImage;
    private final TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        // Title, image and background attributes given in XML are not read in this stub, unlike
        // the EaseUI title bar, which applies them, so only the setters below change these parts.
        super(context, attrs);
        setBackgroundColor(0xFF1E88E5);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = size / 4;
        leftImage = new ImageView(context);
        leftImage.setPadding(padding, padding, padding, padding);
        LayoutParams left = new LayoutParams(size, size);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftImage, left);
        rightImage = new ImageView(context);
        rightImage.setPadding(padding, padding, padding, padding);
        LayoutParams right = new LayoutParams(size, size);
        right.addRule(ALIGN_PARENT_RIGHT);
        addView(rightImage, right);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        title.addRule(CENTER_IN_PARENT);
        addView(titleView, title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
