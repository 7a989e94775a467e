/*
 * Draws a 270° gray track with an orange arc over it that covers the fraction currentCount /
 * maxCount. Each setter stores its value and triggers a redraw.
 */
package com.talsadex.student.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 剩余课时的环形进度：currentCount / maxCount
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var maxCount = 100f
    private var currentCount = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val oval = RectF()

    fun setMaxCount(max: Float) {
        maxCount = max
        invalidate()
    }

    fun setCurrentCount(current: Float) {
        currentCount = current
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is the shorter side divided by 12, so a 120 px view gets a 10 px stroke, and
        // the oval is inset by that much on every side.
        val stroke = width.coerceAtMost(height) / 12f
        paint.strokeWidth = stroke
        oval.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = Color.parseColor("#E9E9E9")
        // Angles run clockwise from three o'clock; starting at 135° and sweeping 270° leaves a 90°
        // gap at the bottom.
        canvas.drawArc(oval, 135f, 270f, false, paint)
        paint.color = Color.parseColor("#FF7031")
        // The ratio is clamped to 0..1, and a maxCount of 0 or less draws no progress. Example: 3
        // of 12 gives 0.25, which sweeps 67.5°.
        val ratio = if (maxCount > 0) (currentCount / maxCount).coerceIn(0f, 1f) else 0f
        canvas.drawArc(oval, 135f, 270f * ratio, false, paint)
    }
}
