/*
 * A RecyclerView decoration that leaves a gap after each item and fills it with either a solid
 * paint or a drawable. The gap goes below each item in a vertical list and to its right otherwise.
 * The colour constructor takes its size argument as the gap. The drawable constructor uses the
 * drawable's intrinsic height or width, or 0 when the drawable is missing.
 */
package com.talsadex.student.widget.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线：给定高度与颜色，或一张图片（取它的固有高度）
 */
class RecycleViewDivider private constructor(private val orientation: Int) : RecyclerView.ItemDecoration() {
    private var size = 1
    private var paint: Paint? = null
    private var drawable: Drawable? = null

    constructor(context: Context, orientation: Int, size: Int, @ColorInt color: Int) : this(orientation) {
        this.size = size
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.FILL }
    }

    constructor(context: Context, orientation: Int, @DrawableRes drawableId: Int) : this(orientation) {
        drawable = ContextCompat.getDrawable(context, drawableId)
        // Drawables without a size, such as a plain colour, report an intrinsic size of -1, and
        // coerceAtLeast turns that into 0.
        size = drawable?.let { if (orientation == LinearLayoutManager.VERTICAL) it.intrinsicHeight else it.intrinsicWidth }
            ?.coerceAtLeast(0) ?: 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The offset reserves the space that onDraw then paints, so both must use the same size
        // and direction.
        if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val rect = if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip spans the list inside its padding and starts at the child's bottom
                // edge. Each constructor sets only one of drawable and paint, so only one of them
                // draws.
                Rect(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + size)
            } else {
                Rect(child.right, parent.paddingTop, child.right + size, parent.height - parent.paddingBottom)
            }
            drawable?.let { it.bounds = rect; it.draw(c) }
            paint?.let { c.drawRect(rect, it) }
        }
    }
}
