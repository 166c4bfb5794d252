/*
 * An index bar that draws LETTERS evenly down its height and maps the touch Y to a letter. While
 * it is touched, it darkens its background, reports each newly entered letter to the listener and
 * shows that letter in the optional TextView. On lift it clears the highlight and hides the
 * TextView. mChoose is shared between touch handling and drawing.
 */
package com.elleza.ztcnative.login.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧A-Z字母索引条，触摸时回调所触字母并在TextView中显示
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
            "Y", "Z", "#"};

    private OnTouchingLetterChangedListener mListener;
    /**
     * Holds the index of the highlighted letter, with -1 for none. onDraw colours and bolds the
     * row whose index equals it.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division, so 540px over 27 letters gives 20px rows, and any leftover pixels stay
        // blank below "#".
        int singleHeight = height / LETTERS.length;
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.DKGRAY);
            mPaint.setFakeBoldText(i == mChoose);
            float x = width / 2 - mPaint.measureText(LETTERS[i]) / 2;
            // y is the text baseline at the bottom of row i, so with 20px rows, row 0 draws at 20
            // and row 1 at 40.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch fraction is scaled to the letter count: y=250 in a 540px view gives 250/540*27
        // = 12.5, which truncates to 12, "M". Touches far enough above or below the view give an
        // index outside 0..26.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            invalidate();
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(Color.parseColor("#40000000"));
            // 手指移出字母范围时不回调
            if (index != mChoose && index >= 0 && index < LETTERS.length) {
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(LETTERS[index]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                mChoose = index;
                invalidate();
            }
        }
        // Consuming every event keeps the rest of the gesture, including the final up, coming to
        // this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.mListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
