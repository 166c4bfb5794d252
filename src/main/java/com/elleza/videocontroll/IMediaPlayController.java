/*
 * A FrameLayout that inflates a playback bar with play/pause, forward and rewind buttons, a
 * seekbar and current and end time labels, and drives a MediaPlayerControl given through
 * setMediaPlayer. Child views are looked up and listeners attached only in setMediaPlayer. Until
 * then, clearProgress and changePlayBtnState act on null fields. Progress is refreshed by a
 * Handler message that repaints the bar and labels and posts itself again at the next whole second
 * while the player plays and no drag is in progress. Dragging the seekbar pauses the refresh,
 * seeks on each user change and restarts the refresh on release.
 */
package com.elleza.videocontroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elleza.videocontroll.viedocontroll.R;

import java.util.Formatter;
import java.util.Locale;

public class IMediaPlayController extends FrameLayout {
    private Context mContext;

    private static final int SHOW_PROGRESS = 2;

    private static final String DEFAULT_TIME = "00:00";

    private MediaController.MediaPlayerControl mPlayer;

    /**
     * True while the thumb is held. setProgress does nothing then, and the handler does not
     * reschedule, so a refresh cannot pull the thumb away from the finger.
     */
    private boolean mDragging;

    private View mLayout;
    private SeekBar mSeekbar;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private TextView mCurrentTime;
    private TextView mEndTime;

    /**
     * The Formatter writes into this builder. stringForTime clears it before each call so results
     * do not pile up.
     */
    private StringBuilder mFormatBuilder = new StringBuilder();
    private Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    /**
     * Seekbar range 0..1000. Playback position maps to progress as position * 1000 / duration.
     */
    private static final int SEEKBAR_MAX = 1000;

    @SuppressWarnings("unused")
    public IMediaPlayController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Inflating with no parent returns the layout root itself, which initLayout then adds as
        // the only child.
        initLayout(null);
    }

    @SuppressWarnings("unused")
    public IMediaPlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLayout(null);
    }

    @SuppressWarnings("unused")
    public IMediaPlayController(Context context) {
        super(context);
        mContext = context;
        initLayout(null);
    }

    private void initListener(){
        // Each branch flips the icon, the player and the refresh loop together, so the button
        // shows the action a tap will take next.
        mPauseListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(mPlayer != null){
                    if(mPlayer.isPlaying()){
                        mPauseButton.setImageResource(R.drawable.wkt_media_controller_play);
                        mPlayer.pause();
                        stopRefreshProgress();
                    }else{
                        mPauseButton.setImageResource(R.drawable.wkt_media_controller_pause);
                        mPlayer.start();
                        startRefreshProgress();
                    }
                }
            }
        };

        mFfwdListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(mPlayer != null){
                    int pos = mPlayer.getCurrentPosition();
                    // Jumps 15000 ms forward with no clamp to the duration, then repaints at once
                    // instead of waiting for the next tick.
                    pos += 15000;
                    mPlayer.seekTo(pos);
                    setProgress();
                }
            }
        };

        mRewListener = new View.OnClickListener() {
            public void onClick(View v) {
                if(mPlayer != null){
                    int pos = mPlayer.getCurrentPosition();
                    // Jumps 15000 ms back. Near the start the position goes negative and is passed
                    // to seekTo as is.
                    pos -= 15000;
                    mPlayer.seekTo(pos);
                    setProgress();
                }
            }
        };

        mSeekListener = new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {
                if(mPlayer != null){
                    mDragging = true;
                    // Drops any queued refresh so it cannot overwrite the thumb during the drag.
                    mHandler.removeMessages(SHOW_PROGRESS);
                }
            }

            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                // Progress changes made by setProgress arrive with fromuser false and are ignored,
                // so repainting the bar never triggers a seek.
                if(!fromuser || mPlayer == null){
                    return;
                }
                int duration = mPlayer.getDuration();
                // With a duration of 200000 ms and progress 250, the position is 200000 * 250 /
                // 1000 = 50000 ms. The long math keeps the product from overflowing int on long
                // media.
                long newposition = ((long) duration * progress) / SEEKBAR_MAX;
                mPlayer.seekTo((int) newposition);
                if(mCurrentTime != null){
                    mCurrentTime.setText(stringForTime((int) newposition));
                }
            }

            public void onStopTrackingTouch(SeekBar bar) {
                if(mPlayer != null){
                    mDragging = false;
                    // mDragging is cleared first, because setProgress returns early while it is
                    // set.
                    setProgress();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                }
            }
        };
    }

    public void changePlayBtnState(boolean playing){
        int src = playing ? R.drawable.wkt_media_controller_pause : R.drawable.wkt_media_controller_play;
        mPauseButton.setImageResource(src);
    }

    /**
     * A null player is ignored. Listeners are built before initControllerView because that method
     * attaches the listener fields to the views.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player){
        if(player != null){
            mPlayer = player;
            initListener();
            initControllerView();
        }
    }

    public void startRefreshProgress(){
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    public void stopRefreshProgress(){
        mHandler.removeMessages(SHOW_PROGRESS);
    }

    public void clearProgress(){
        mSeekbar.setProgress(0);
        mCurrentTime.setText(DEFAULT_TIME);
        mEndTime.setText(DEFAULT_TIME);
    }

    private void initLayout(ViewGroup vg){
        LayoutInflater inflate = LayoutInflater.from(mContext);
        // A null root makes inflate return the inflated view, which is added full width and at its
        // own wrap height.
        mLayout = inflate.inflate(R.layout.wkt_media_play_controller, vg);
        LayoutParams frameParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mLayout, frameParams);
    }

    private void initControllerView(){
        mPauseButton = (ImageButton) mLayout.findViewById(R.id.media_controller_play);
        if(mPauseButton != null){
            mPauseButton.requestFocus();
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mFfwdButton = (ImageButton) mLayout.findViewById(R.id.media_controller_ffwd);
        if(mFfwdButton != null){
            mFfwdButton.setOnClickListener(mFfwdListener);
        }
        mRewButton = (ImageButton) mLayout.findViewById(R.id.media_controller_rew);
        if(mRewButton != null){
            mRewButton.setOnClickListener(mRewListener);
        }
        mSeekbar = (SeekBar) mLayout.findViewById(R.id.media_controller_seekbar);
        if(mSeekbar != null){
            mSeekbar.setOnSeekBarChangeListener(mSeekListener);
            mSeekbar.setMax(SEEKBAR_MAX);
        }
        mEndTime = (TextView) mLayout.findViewById(R.id.media_controller_endtime);
        mCurrentTime = (TextView) mLayout.findViewById(R.id.media_controller_currenttime);
    }

    /**
     * The loop runs only while a player is set. After each repaint it is queued again for as long
     * as playback runs and no drag is active.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mPlayer != null) {
                switch(msg.what){
                    case SHOW_PROGRESS:{
                        int pos = setProgress();
                        if(!mDragging && mPlayer.isPlaying()){
                            msg = obtainMessage(SHOW_PROGRESS);
                            // Aligns ticks to whole seconds. At position 3400 the delay is 1000 -
                            // 400 = 600 ms, so the next tick lands at 4000.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }
                        break;
                    }
                }
            }
        }
    };

    private View.OnClickListener mPauseListener, mFfwdListener, mRewListener;
    private SeekBar.OnSeekBarChangeListener mSeekListener;

    /**
     * Returns the current position in ms, or 0 when there is no player or a drag is under way. A
     * duration of zero or less leaves the seekbar alone but still updates the labels.
     */
    private int setProgress(){
        if(mPlayer == null || mDragging){
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if(mSeekbar != null && duration > 0){
            long pos = 1000L * position / duration;
            mSeekbar.setProgress((int) pos);
        }
        if(mEndTime != null){
            mEndTime.setText(stringForTime(duration));
        }
        if(mCurrentTime != null){
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    /**
     * 3725000 ms gives 3725 s, then seconds 5, minutes (3725 / 60 = 62) % 60 = 2 and hours 1,
     * which prints "1:02:05". Under an hour the result is "MM:SS", so 65000 ms prints "01:05".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        // Here "hours" briefly holds total minutes. It is reassigned to real hours two lines
        // later.
        int hours = totalSeconds / 60;
        int minutes = hours % 60;
        hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        if(hours > 0){
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }else{
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
