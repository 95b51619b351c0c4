/*
 * Puts a DotSpan of DOT_RADIUS in the given color on each day in the set given at construction.
 * The calendar asks shouldDecorate for each day and calls decorate only for those that match.
 */
package com.prolificinteractive.materialcalendarview;

import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * 在有行程的日期下方画一个彩色圆点（HistoryTripActivity 的日历使用）。
 * The app's own decorator: the material-calendarview library has no such class.
 */
public class EventDecorator implements DayViewDecorator {

    private static final float DOT_RADIUS = 5f;

    private final int mColor;
    private final HashSet<CalendarDay> mDates;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        mColor = color;
        // Copied into a HashSet, so lookups are hashed and later changes to the caller's
        // collection have no effect.
        mDates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(DOT_RADIUS, mColor));
    }
}
