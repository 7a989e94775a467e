/*
 * Stand-in for IndicatorSeekBar 2.x (com.github.warkiz.widget:indicatorseekbar), which no registry here serves:
 * a seek bar with a float progress between 0 and max, shown by a plain SeekBar.
 */
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * Shows the float progress on a plain SeekBar of 1000 steps: setProgress clamps to 0..max, and
 * with max 100, 42.37 shows step 424. Only a user's drag writes progress back, as step × max /
 * 1000, and touches are consumed while seeking is off.
 */
public class IndicatorSeekBar extends FrameLayout {
    private static final int STEPS = 1000;
    private final SeekBar bar;
    private float max = 100;
    private float progress;
    private boolean userSeekable = true;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new SeekBar(context);
        bar.setMax(STEPS);
        bar.setOnTouchListener((v, event) -> !userSeekable);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                if (fromUser) progress = step * max / STEPS;
                if (listener != null) listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setUserSeekAble(boolean seekable) {
        userSeekable = seekable;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        show();
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        show();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    private void show() {
        bar.setProgress(max <= 0 ? 0 : Math.round(progress / max * STEPS));
    }
}
