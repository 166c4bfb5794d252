/*
 * A ListView with a pull-down header and a load-more footer, each hidden by a negative top padding
 * equal to its measured height. onTouchEvent moves the header through three states: pulling, ready
 * to release, and refreshing. Lifting the finger in the ready state switches to refreshing and
 * calls onDownPullRefresh. onScrollStateChanged shows the footer and calls onLoadingMore once the
 * footer row is visible. A listener must be set before either action can fire. The caller ends
 * each action with hideHeaderView or hideFooterView, because the refreshing state and
 * mIsLoadingMore block new pulls and loads until then.
 */
package com.elleza.ztcnative.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elleza.ztcnative.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView。头部和尾部各占一行，item的position从1开始
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * DOWN_PULL: the header is hidden or pulled less than its height. RELEASE: it is pulled past
     * its full height. REFRESHING: the list waits for the caller to finish.
     */
    private static final int DOWN_PULL = 0;
    private static final int RELEASE = 1;
    private static final int REFRESHING = 2;

    private View mHeaderView;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    /**
     * Measured once when the view is built; its negative is the top padding that hides the header
     * completely.
     */
    private int mHeaderHeight;
    private View mFooterView;
    private int mFooterHeight;

    private OnRefreshListener mListener;
    private int mState = DOWN_PULL;
    /**
     * -1 means no drag start point has been recorded; it is reset on up or cancel.
     */
    private int mDownY = -1;
    /**
     * Set by onScroll. The header follows a pull only while row 0, the header itself, is the first
     * visible row.
     */
    private int mFirstVisibleItem;
    /**
     * Set when a load is triggered and cleared only by hideFooterView, so onLoadingMore fires once
     * per load.
     */
    private boolean mIsLoadingMore = false;
    // 0：下拉刷新和加载更多，1：只加载更多，2：只下拉刷新
    private int mRefreshType = 0;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
        initFooterView();
        setOnScrollListener(this);
    }

    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_listview_header, null);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.refresh_listview_header_text);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.refresh_listview_header_progress);
        // measure(0, 0) passes two UNSPECIFIED specs, which gives the header's natural height
        // before it is attached.
        mHeaderView.measure(0, 0);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // Pushes the header's top above the list so that it takes no visible space.
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
        addHeaderView(mHeaderView);
    }

    private void initFooterView() {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_listview_footer, null);
        mFooterView.measure(0, 0);
        mFooterHeight = mFooterView.getMeasuredHeight();
        mFooterView.setPadding(0, -mFooterHeight, 0, 0);
        addFooterView(mFooterView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshType == 1 || mState == REFRESHING) {
                    break;
                }
                // When no DOWN was recorded, the first MOVE becomes the starting point.
                if (mDownY == -1) {
                    mDownY = (int) ev.getY();
                }
                // 拉动距离的一半作为头部露出的高度
                int paddingTop = -mHeaderHeight + ((int) ev.getY() - mDownY) / 2;
                // Example with a 120 px header: a 300 px drag gives -120 + 150 = 30 > 0, so the
                // state becomes RELEASE; a 200 px drag gives -20, which stays in or returns to
                // DOWN_PULL.
                if (mFirstVisibleItem == 0 && paddingTop > -mHeaderHeight) {
                    if (paddingTop > 0 && mState == DOWN_PULL) {
                        mState = RELEASE;
                        refreshHeaderView();
                    } else if (paddingTop < 0 && mState == RELEASE) {
                        mState = DOWN_PULL;
                        refreshHeaderView();
                    }
                    mHeaderView.setPadding(0, paddingTop, 0, 0);
                    // Consuming the move keeps the list from scrolling while the header is being
                    // pulled.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Releasing past the threshold starts a refresh; a shorter pull snaps the header
                // back out of sight. While REFRESHING, neither branch runs and the header stays
                // open.
                if (mState == RELEASE) {
                    showHeaderView();
                    mListener.onDownPullRefresh();
                } else if (mState == DOWN_PULL) {
                    mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Type 2 turns load-more off, and a load that is still running blocks a new trigger.
        if (mRefreshType == 2 || mIsLoadingMore) {
            return;
        }
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && getLastVisiblePosition() == getCount() - 1) {
            mIsLoadingMore = true;
            // Shows the footer at full height and then scrolls toward the end, so the footer comes
            // into view before the listener is called.
            mFooterView.setPadding(0, 0, 0, 0);
            setSelection(getCount());
            mListener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Matches the header text and the spinner to mState; it runs after every state change.
     */
    private void refreshHeaderView() {
        switch (mState) {
            case DOWN_PULL:
                mHeaderText.setText("下拉刷新");
                mHeaderProgress.setVisibility(View.GONE);
                break;
            case RELEASE:
                mHeaderText.setText("松开刷新");
                mHeaderProgress.setVisibility(View.GONE);
                break;
            case REFRESHING:
                mHeaderText.setText("正在刷新...");
                mHeaderProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 显示正在刷新的头部，调用者自己发起刷新
    public void showHeaderView() {
        // Puts the list in the REFRESHING state, so pulls are ignored until hideHeaderView is
        // called. The ACTION_UP path uses it too.
        mState = REFRESHING;
        refreshHeaderView();
        mHeaderView.setPadding(0, 0, 0, 0);
    }

    /**
     * Called when a refresh ends: the header returns to the pull state and is hidden again.
     */
    public void hideHeaderView() {
        mState = DOWN_PULL;
        refreshHeaderView();
        mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
    }

    /**
     * Called when a load ends: hides the footer and lets the next scroll to the end trigger
     * another load.
     */
    public void hideFooterView() {
        mFooterView.setPadding(0, -mFooterHeight, 0, 0);
        mIsLoadingMore = false;
    }

    /**
     * The new type takes effect on the next touch or scroll event; a header or footer already
     * showing stays as it is.
     */
    public void setRefreshType(int type) {
        mRefreshType = type;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }
}
