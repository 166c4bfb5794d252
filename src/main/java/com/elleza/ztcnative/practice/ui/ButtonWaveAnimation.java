/*
 * Starts an endless grow-and-fade animation on an ImageView placed around a button. Each call on
 * the same instance delays its start further, so several images form staggered rings.
 */
package com.elleza.ztcnative.practice.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 签到按钮外的波纹：图片从中心放大并淡出，循环播放。同一实例的每个波纹比前一个晚半个周期开始。
 */
public class ButtonWaveAnimation {
    private static final long DURATION = 2000;
    /**
     * Counts calls on this instance and is never reset, so the delay keeps growing with each call.
     */
    private int mCount;

    public void setWaveAnimation(ImageView wave) {
        AnimationSet set = new AnimationSet(true);
        // Scales from 1x to 1.6x about the view's centre (0.5, 0.5 of its own size).
        ScaleAnimation scale = new ScaleAnimation(1f, 1.6f, 1f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setRepeatCount(Animation.INFINITE);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setDuration(DURATION);
        // Calls are delayed by 0 ms, 1000 ms and 2000 ms for the first three, given a 2000 ms
        // duration.
        set.setStartOffset(mCount++ * DURATION / 2);
        wave.startAnimation(set);
    }
}
