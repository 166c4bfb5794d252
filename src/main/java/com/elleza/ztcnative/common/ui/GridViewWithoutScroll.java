/*
 * A GridView that measures itself to the height of all its rows, so that an enclosing scrolling
 * view does the scrolling.
 */
package com.elleza.ztcnative.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按全部内容高度显示的GridView，可放在ScrollView或ListView中
 */
public class GridViewWithoutScroll extends GridView {

    public GridViewWithoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size makes GridView measure to the height of all its rows. The
        // shift by 2 keeps the size within the 30 bits MeasureSpec has for it, since the top two
        // bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
