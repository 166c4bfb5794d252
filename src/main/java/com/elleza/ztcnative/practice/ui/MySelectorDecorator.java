/*
 * Gives every calendar day the same selection background, so whichever day is selected draws with
 * this drawable.
 */
package com.elleza.ztcnative.practice.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.elleza.ztcnative.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 选中日期的背景
 */
public class MySelectorDecorator implements DayViewDecorator {
    private final Drawable mDrawable;

    public MySelectorDecorator(Activity context) {
        // Loaded once here. The same Drawable object is then set for every matching day.
        mDrawable = context.getResources().getDrawable(R.drawable.practice_calendar_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matches every day, so the background applies whichever day the user selects.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(mDrawable);
    }
}
