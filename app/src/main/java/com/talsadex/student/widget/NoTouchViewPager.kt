/*
 * A ViewPager that ignores all touch input, so pages change only through setCurrentItem.
 */
package com.talsadex.student.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 不能滑动切换的 ViewPager，只由底部导航切换页面
 */
class NoTouchViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = false

    /**
     * Not intercepting leaves touches to the child pages.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = false

    override fun setCurrentItem(item: Int) {
        // Every page change jumps straight to the page without smooth scrolling.
        super.setCurrentItem(item, false)
    }
}
