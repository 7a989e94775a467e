/*
 * Holds a year label and the month entries under it, and returns the given list itself rather than
 * a copy.
 */
package com.talsadex.student.widget.wheel.date;

import java.util.List;

/**
 * 年月选择里的一年与它的月份
 */
public class DateEntity {
    private final String years;
    private final List<ItemEntity> items;

    public DateEntity(String years, List<ItemEntity> items) {
        this.years = years;
        this.items = items;
    }

    public String getYears() {
        return years;
    }

    public List<ItemEntity> getItems() {
        return items;
    }
}
