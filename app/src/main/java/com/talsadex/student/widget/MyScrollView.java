/*
 * A ScrollView that logs every touch action it receives. When a finger lifts, it reports the
 * current vertical scroll offset, and that offset's ratio to the view's pivot Y, to the registered
 * OnScrollListener. Each event is still passed to ScrollView, so normal dragging and flinging are
 * unchanged.
 */
package com.talsadex.student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.talsadex.baselib.ext.KLog;

public class MyScrollView extends ScrollView {

  private OnScrollListener onScrollListener;
  private OnMoveListener onMoveListener;
  /**
   * Raw screen Y of the last ACTION_DOWN.
   */
  private int downY;
  /**
   * Only the three-argument constructor fills this, so it stays 0 for views built with the other
   * two.
   */
  private int mTouchSlop;

  public MyScrollView(Context context) {
    super(context);
  }

  public MyScrollView(Context context,
                      AttributeSet attrs) {
    super(context, attrs);
  }

  public MyScrollView(Context context,
                      AttributeSet attrs,
                      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mTouchSlop = ViewConfiguration.get(context)
            .getScaledTouchSlop();
  }


  @Override
  protected int computeVerticalScrollRange() {

    return super.computeVerticalScrollRange();
  }

  @Override
  protected void onScrollChanged(int l,
                                 int t,
                                 int oldl,
                                 int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    KLog.e("事件通知到达MyScrollView：action:" + ev.getAction());

    switch (ev.getAction()) {
      case MotionEvent.ACTION_UP:
        // Reported only on ACTION_UP and only when a listener is set, so a drag produces one
        // callback at its end.
        if (onScrollListener != null && getScrollY() >= 0) {
          float pivotY = getPivotY();

          KLog.e(String.valueOf(pivotY));

          // The pivot defaults to half the view's height, so with height 1000 and scrollY 250 the
          // ratio is 250 / 500 = 0.5; this is float division, so a zero pivot gives infinity or
          // NaN instead of throwing.
          onScrollListener.onScroll(getScrollY(), getScrollY() / pivotY);
        }
        break;
      case MotionEvent.ACTION_DOWN:
        downY = (int) ev.getRawY();

        break;
    }
    // Returning ScrollView's result keeps its own scrolling and its claim on the gesture.
    return super.onTouchEvent(ev);
  }

  public interface OnScrollListener {
    void onScroll(int scrollY, float ratio);
  }

  public void setOnScrollListener(OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

  public void setOnMoveListener(OnMoveListener onMoveListener) {
    this.onMoveListener = onMoveListener;
  }

  public interface OnMoveListener {
    void onScroll(int scrollY, float ratio);
  }
}
