/*
 * Lets the user drag most children of this RelativeLayout around inside its bounds. A
 * ViewDragHelper built in the init block does the work. onInterceptTouchEvent asks the helper
 * whether to take over a gesture, and onTouchEvent passes it every event. The helper's callback
 * decides which child may be captured and clamps each new position so that the child stays fully
 * inside the layout.
 */
package com.talsadex.student.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.customview.widget.ViewDragHelper

import com.talsadex.student.R

class DragRelativeLayout : RelativeLayout {
    /**
     * 拖拽工具类ViewDragHelper
     */
    private val mViewDragHelper: ViewDragHelper

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returns true once the helper sees a drag begin on a child it can capture, which takes
        // the gesture away from that child.
        return mViewDragHelper.shouldInterceptTouchEvent(ev)
    }

    /**
     * 如果进入onTouchEvent ,则开始处理事件拦截
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        mViewDragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming to this layout, so the helper
        // receives the move and up events it needs to finish the drag.
        return true
    }

    /**
     * 初始化ViewDragHelper，以及其回调
     */
    init {
        //初始化ViewDragHelper
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
            override fun tryCaptureView(child: View, pointerId: Int): Boolean {
                // Children with these ids stay fixed; every other child can be captured and
                // dragged.
                when (child.id) {
                    R.id.framelayout, R.id.iv_question, R.id.meet_bubble, R.id.iv_camera_turning, R.id.rel_loading -> {
                        return false
                    }
                    else -> return true
                }
            }

            override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
                //X轴方向是否可以拖动的水平方向限制
                var left = left
                //左右两侧不能越界
                if (left > width - child.measuredWidth) {
                    // Clamps at the right edge. Example: with a layout width of 1080 and a child
                    // width of 200, left stays within 0..880.
                    left = width - child.measuredWidth
                } else if (left < 0) {
                    left = 0
                }
                return left
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
                //Y轴方向是否可以拖动的垂直方向限制
                var top = top
                Log.e("滑动", "Y：$top" + "dy:" + dy)
                // The same clamp on the vertical axis keeps top within 0 and the layout height
                // minus the child's height.
                if (top < 0) {
                    top = 0
                } else if (child.measuredHeight + top > height) {
                    top = height - child.measuredHeight
                }
                return top
            }

            /**
             * 横向拖动范围
             */
            override fun getViewHorizontalDragRange(child: View): Int {
                // A positive range lets the helper start a horizontal drag over this child once
                // touch slop is passed. The value is the horizontal room left beside the child.
                return measuredWidth - child.measuredWidth
            }

            /**
             * 纵向拖动范围
             */
            override fun getViewVerticalDragRange(child: View): Int {
                // The same rule on the vertical axis, using the height left above and below the
                // child.
                return measuredHeight - child.measuredHeight
            }


        })
    }
}
