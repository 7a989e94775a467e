/*
 * A month view for the range-selection calendar whose scheme, text and selection drawing hooks all
 * draw nothing. Its selection hook reports false for every day.
 */
package com.talsadex.student.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.RangeMonthView;

public class ClassTableMonth extends RangeMonthView {

    public ClassTableMonth(Context context) {
        super(context);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected, boolean isOutSelected) {
        return false;
    }
}
