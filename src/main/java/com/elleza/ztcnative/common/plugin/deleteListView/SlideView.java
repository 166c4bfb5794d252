/*
 * List row built as a horizontal LinearLayout: caller content in one holder and a delete area
 * beside it. Sliding scrolls the whole row left by up to the delete area's width. Touch handling
 * detects a mostly horizontal drag, takes the gesture from the parent list and follows the finger.
 * On release it animates to fully open or closed through the Scroller and computeScroll. A tap
 * without sliding is forwarded to the parent AdapterView as an item click, and state changes are
 * reported to the listener, which must be set before any drag.
 */
package com.elleza.ztcnative.common.plugin.deleteListView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elleza.ztcnative.R;

/**
 * 可向左滑出删除按钮的列表行。点击仍作为所在列表的item点击
 */
public class SlideView extends LinearLayout {

    /**
     * Status values passed to OnSlideListener: heading closed, drag started, heading open.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private ViewGroup mContentHolder;
    private View mDeleteHolder;
    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    private int mTouchSlop;
    /**
     * The down point anchors the horizontal test; mLastX is the previous move's x, used for
     * incremental scrolling.
     */
    private int mDownX;
    private int mDownY;
    private int mLastX;
    /**
     * True from the moment a drag qualifies as horizontal until the next ACTION_DOWN.
     */
    private boolean mIsSliding;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    public SlideView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Inflates the row layout into this view; both ids looked up below must exist in that
        // layout.
        inflate(context, R.layout.plugin_slide_view, this);
        mContentHolder = (ViewGroup) findViewById(R.id.slide_view_content);
        mDeleteHolder = findViewById(R.id.delete_listView_holder);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setContentView(View view) {
        mContentHolder.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    // 收起删除按钮
    public void shrink() {
        // When already closed, skips both the animation and the OFF callback.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Records the down point here, so a later move can be measured even if a child consumed
        // the down event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = (int) event.getX();
                mDownY = (int) event.getY();
                mIsSliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a move passes the horizontal test, the row steals the gesture from its
                // children, and later events arrive at onTouchEvent.
                if (isHorizontalMove(event)) {
                    startSliding();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = (int) event.getY();
                mIsSliding = false;
                // Returning true on down is what keeps move and up events coming when no child
                // handled the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The test is repeated here because, when no child took the down event, moves come
                // straight to onTouchEvent without passing the intercept check.
                if (!mIsSliding && isHorizontalMove(event)) {
                    startSliding();
                }
                if (mIsSliding) {
                    // A finger moving left (x falling) raises scrollX and pulls the row left.
                    // Example: scrollX 30, last x 200, x 180 gives 50. The result is clamped to
                    // 0..delete width, so the row never moves right or past the button.
                    int scrollX = getScrollX() + mLastX - x;
                    scrollTo(Math.max(0, Math.min(scrollX, mDeleteHolder.getWidth())), 0);
                }
                mLastX = x;
                return true;
            case MotionEvent.ACTION_UP:
                // Example with a 160 px delete area: releasing at scrollX 90 opens to 160, and
                // releasing at 80 closes to 0.
                if (mIsSliding) {
                    // 滑过一半就展开，否则收起
                    smoothScrollTo(getScrollX() > mDeleteHolder.getWidth() / 2 ? mDeleteHolder.getWidth() : 0);
                } else if (getParent() instanceof AdapterView) {
                    // The click is forwarded by hand because this view consumes every touch event,
                    // so the list's own tap detection never sees it.
                    AdapterView<?> parent = (AdapterView<?>) getParent();
                    int position = parent.getPositionForView(this);
                    parent.performItemClick(this, position, parent.getItemIdAtPosition(position));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel, such as the parent taking the gesture back, settles like a release but
                // never fires a click.
                if (mIsSliding) {
                    smoothScrollTo(getScrollX() > mDeleteHolder.getWidth() / 2 ? mDeleteHolder.getWidth() : 0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isHorizontalMove(MotionEvent event) {
        int dx = Math.abs((int) event.getX() - mDownX);
        int dy = Math.abs((int) event.getY() - mDownY);
        // Horizontal means more than the system slop and more than twice the vertical travel. For
        // example, dx 40 with dy 15 qualifies but dy 25 does not, which leaves vertical scrolling
        // to the list.
        return dx > mTouchSlop && dx > dy * 2;
    }

    private void startSliding() {
        mIsSliding = true;
        // Resetting mLastX to the down x makes the first scroll step include the travel made
        // before the drag qualified.
        mLastX = mDownX;
        // Stops the list from intercepting later events, so a sideways drag does not turn into
        // list scrolling.
        getParent().requestDisallowInterceptTouchEvent(true);
        mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // Duration is 3 ms per pixel of travel, e.g. 160 px takes 480 ms; zero distance gives zero
        // duration.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
        invalidate();
        // The status is reported when the animation starts, not when it ends.
        mOnSlideListener.onSlide(this, destX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing: while the Scroller is still active it applies the current offset
        // and schedules another frame, which drives the animation started by smoothScrollTo.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
