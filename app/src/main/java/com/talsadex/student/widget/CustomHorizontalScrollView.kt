/*
 * Passes every scroll change to a single listener after the base class has handled it, so another
 * view can mirror the horizontal offset. Setting a new listener replaces the old one.
 */
package com.talsadex.student.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * 把滚动位置报给监听者的 HorizontalScrollView，用来让两个视图同步滚动
 */
class CustomHorizontalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    private var listener: OnCustomScrollChangeListener? = null

    interface OnCustomScrollChangeListener {
        /**
         * l and t are the new scroll x and y; oldl and oldt are the previous ones.
         */
        fun onCustomScrollChange(v: CustomHorizontalScrollView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    fun setOnCustomScrollChangeListener(listener: OnCustomScrollChangeListener) {
        this.listener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listener?.onCustomScrollChange(this, l, t, oldl, oldt)
    }
}
