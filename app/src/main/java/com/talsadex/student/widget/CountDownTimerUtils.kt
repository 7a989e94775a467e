/*
 * Counts down in milliseconds, disabling the TextView on each tick and showing the whole seconds
 * left, then re-enabling it and restoring its label on finish. The view is held weakly, so a tick
 * or finish after the view is collected cancels the timer instead.
 */
package com.talsadex.student.widget

import android.os.CountDownTimer
import android.widget.TextView

import java.lang.ref.WeakReference

/**
 * 倒计时工具类
 * 时间单位均为毫秒
 */
class CountDownTimerUtils(
    millisInFuture: Long, countDownInterval: Long,
    mTextView: TextView
) : CountDownTimer(millisInFuture, countDownInterval) {
    private val mTextView: WeakReference<TextView> = WeakReference(mTextView)

    override fun onFinish() {
        if (mTextView.get() == null) {
            cancel()
            return
        }
        mTextView.get()!!.isEnabled = true
        mTextView.get()!!.text = "获取验证码"
    }

    override fun onTick(millisUntilFinished: Long) {
        if (mTextView.get() == null) {
            cancel()
            return
        }
        mTextView.get()!!.isEnabled = false
        // Integer division truncates, so 59999 ms left shows "59s".
        mTextView.get()!!.text = "" + millisUntilFinished / 1000 + "s"
    }
    fun cancle() {
        cancel()
    }
}
