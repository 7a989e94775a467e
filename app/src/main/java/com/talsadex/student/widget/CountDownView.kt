/*
 * Counts down to zero and writes the remaining time into a TextView as zero-padded hh:mm:ss on
 * each tick, while holding that view only weakly. Each tick and the finish are also passed to
 * optional listeners set through the two setters. Once the view has been collected, the timer
 * cancels itself. The start() method inherited from CountDownTimer begins the countdown.
 */
package com.talsadex.student.widget

import android.os.CountDownTimer
import android.widget.TextView

import java.lang.ref.WeakReference

class CountDownView(millisInFuture: Long, countDownInterval: Long, mTextView: TextView) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Held weakly so that a running timer does not keep the view, and the screen it belongs to,
     * from being collected; it is set in the init block.
     */
    private val mTextView:WeakReference<TextView>
    private var listener: FinishListener? = null
    private var tickListener: onTickListener? = null
    override fun onFinish() {
        if (listener != null) {
            listener!!.onFinish()
        }
        if (mTextView.get() == null) {
            cancel()
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Stops the countdown as soon as the view is gone, so no further ticks arrive and nothing
        // is drawn.
        if (mTextView.get() == null) {
            cancel()
            return
        }
        // Example: 3725000 ms gives 3725 s, so hour 1, minute 2 and seconds 5, shown as 01:02:05.
        // Hours wrap modulo 24.
        val second = millisUntilFinished / 1000
        val hour = second / 60 / 60 % 24
        val minute = second / 60 % 60
        val seconds = second % 60
        var s = ""
        var m = ""
        var h = ""
        if (seconds >= 10) s = seconds.toString() else s = "0$seconds"
        if (minute >= 10) m = minute.toString() else m = "0$minute"
        if (hour >= 10) h = hour.toString() else h = "0$hour"
        mTextView.get()!!.setText("$h:$m:$s")
        // The listener is called after the text is set, and only while the view is still alive.
        if (tickListener != null) {
            tickListener!!.onTick(millisUntilFinished)
        }
    }

    fun setListener(listener: FinishListener) {
        this.listener = listener
    }

    fun setOnTickListener(tickListener: onTickListener) {
        this.tickListener = tickListener
    }

    fun cancle() {
        cancel()
    }

    interface FinishListener {
        fun onFinish()
    }

    interface onTickListener {
        fun onTick(millisUntilFinished: Long)
    }

    init {
        this.mTextView = WeakReference(mTextView)
    }
}
