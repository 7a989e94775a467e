/*
 * Stand-in for CalendarView (com.haibin:calendarview), which no registry here serves:
 * the month view whose drawing of days a subclass gives. The calendar widget that would lay the days out
 * and call these hooks is not used by the app, so nothing calls them here.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class RangeMonthView extends View {
    public RangeMonthView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelected, boolean isOutSelected);
}
