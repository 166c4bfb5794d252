/*
 * Custom view that draws a circle with centered text in one of three looks chosen by mMode; the
 * text is read once from the layout's android:text. setMode changes the look and requests a
 * redraw. The view is clickable, so callers can attach click listeners. Any mode value other than
 * 1 or 2 draws the outlined default.
 */
package com.elleza.ztcnative.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形的周次按钮，文字取布局中的android:text。模式 0：普通，1：选中，2：当前周
 */
public class CircleWeek extends View {

    private String mText;
    private int mMode = 0;
    private Paint mCirclePaint;
    private Paint mTextPaint;

    public CircleWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads only android:text from the XML attributes; when it is absent, mText is null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mText = a.getString(0);
        a.recycle();
        setClickable(true);

        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels converted to pixels, so the text follows the user's font size setting;
        // e.g. scaledDensity 3 gives 42 px.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the smaller half-dimension with a 2 px margin, so the 2 px outline is
        // not clipped; e.g. a 60x50 view gives 25 - 2 = 23.
        float radius = Math.min(cx, cy) - 2;
        switch (mMode) {
            case 1:
                // Modes 1 and 2 fill the circle, each with its own color, and draw white text.
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(Color.parseColor("#1E88E5"));
                mTextPaint.setColor(Color.WHITE);
                break;
            case 2:
                mCirclePaint.setStyle(Paint.Style.FILL);
                mCirclePaint.setColor(Color.parseColor("#FB8C00"));
                mTextPaint.setColor(Color.WHITE);
                break;
            default:
                // The shared paints are reconfigured on every draw because one pair serves all
                // modes; stroke width matters only in this style.
                mCirclePaint.setStyle(Paint.Style.STROKE);
                mCirclePaint.setStrokeWidth(2);
                mCirclePaint.setColor(Color.parseColor("#BDBDBD"));
                mTextPaint.setColor(Color.parseColor("#424242"));
                break;
        }
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centers the glyphs vertically. Ascent is negative, so with ascent -30 and descent 8 the
        // baseline is cy - (-22 / 2) = cy + 11.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
        // invalidate makes onDraw run again with the new mode.
        invalidate();
    }

    public String getText() {
        return mText;
    }
}
