/*
 * Draws a two-sector pie: a sector in the right colour for the right share, starting at 12 o'clock
 * and sweeping clockwise, then a sector in the wrong colour for the rest. The second sector's
 * bounds are moved outward along its middle direction, so it sits slightly pulled out.
 * setRightPercent stores the share and invalidates the view to trigger a redraw.
 */
package com.elleza.ztcnative.course.view.exam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieChartUI extends View {
    /**
     * Inset on each side, which leaves room for the second sector's shift of up to this many
     * pixels.
     */
    private static final int DISTANCE = 10;
    private static final String RIGHT_COLOR = "#2dbda4";
    private static final String WRONG_COLOR = "#da5856";

    private Paint mPaint;

    private double mRightPercent;

    public PieChartUI(Context context) {
        this(context, null);
    }

    public PieChartUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        // Half and half until setRightPercent is called.
        mRightPercent = 0.5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float sweepAngle = (float) (360 * mRightPercent);
        float paddingAngle = 360 - sweepAngle;

        RectF rectF;

        mPaint.setColor(Color.parseColor(RIGHT_COLOR));
        mPaint.setAntiAlias(true);
        rectF = new RectF(DISTANCE, DISTANCE, width - DISTANCE, height - DISTANCE);
        canvas.drawArc(rectF, -90, sweepAngle, true, mPaint);

        // Its sine and cosine give the second sector's offset; at 0.5 the angle is 90 degrees, so
        // paddingX is 10, paddingY is 0 and that half moves 10 px left.
        double rad = (180 - sweepAngle / 2) * Math.PI / 180;

        int paddingX = (int) (DISTANCE * Math.sin(rad));
        int paddingY = (int) (DISTANCE * Math.cos(rad));

        mPaint.setColor(Color.parseColor(WRONG_COLOR));
        mPaint.setAntiAlias(true);
        rectF = new RectF(DISTANCE - paddingX, DISTANCE - paddingY, width - DISTANCE - paddingX, height - DISTANCE - paddingY);
        canvas.drawArc(rectF, sweepAngle - 90, paddingAngle, true, mPaint);

    }

    public void setRightPercent(double percent) {
        mRightPercent = percent;
        invalidate();
    }
}
