/*
 * Stand-in for IndicatorSeekBar 2.x (com.github.warkiz.widget:indicatorseekbar), which no registry here serves:
 * told of the bar's progress and of touches on it.
 */
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
