/*
 * Marks a fixed set of calendar days with a small dot in one colour. The calendar asks
 * shouldDecorate for each day and applies decorate to those that match.
 */
package com.elleza.ztcnative.practice.ui;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.HashSet;
import java.util.List;

/**
 * 在给定的日期下画一个指定颜色的圆点
 */
public class EventDecorator implements DayViewDecorator {
    private int mColor;
    private HashSet<CalendarDay> mDates;

    public EventDecorator(int color, List<CalendarDay> dates) {
        mColor = color;
        // Copied into a HashSet so each day lookup is a hash check. Later changes to the caller's
        // list do not affect it.
        mDates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A dot of radius 5 in the colour given to the constructor.
        view.addSpan(new DotSpan(5, mColor));
    }
}
