/*
 * Shows an in-class menu with three rows: refresh, collapse or expand the video, and the
 * study-needs entry. Each row dismisses the popup first and then reports the choice to the single
 * registered listener; if none is registered, the click only closes the popup. The video row flips
 * isOpen before reporting, so the listener gets the new state. The caller can resync the flag with
 * setIsOpen, and showPopupWindow rewrites the row label from it on every show.
 */
package com.talsadex.student.widget.popup

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.talsadex.student.R

import razerdp.basepopup.BasePopupWindow

class InClassPop(context: Context?) : BasePopupWindow(context) {
    private var onPOPListener: OnPOPListener? = null
    /**
     * True means the video is shown, so the row offers to collapse it.
     */
    private var isOpen = true

    interface OnPOPListener {
        //收起视频
        fun onCloseVideo(isOpen: Boolean)

        //刷新
        fun onRefreshClass()

        //学习需求单
        fun onNeed()
    }

    init {
        initView()
    }

    private fun initView() {
        val rlRefresh =
            contentView.findViewById<RelativeLayout>(R.id.rl_refresh)
        val rlClose =
            contentView.findViewById<RelativeLayout>(R.id.rl_close_video)
        val rlNeed = contentView.findViewById<RelativeLayout>(R.id.rl_need)
        val tvCloseVideo = contentView.findViewById<TextView>(R.id.tv_close_video)
        // At construction this always reflects the default true; later values reach the label only
        // through showPopupWindow.
        tvCloseVideo.text = if (isOpen) "收起视频" else "展开视频"
        rlRefresh.setOnClickListener {
            dismiss()
            onPOPListener?.onRefreshClass()
        }
        rlClose.setOnClickListener {
            // Flipping before the callback means onCloseVideo gets the state after the click, e.g.
            // true becomes false and false is passed.
            isOpen = !isOpen
            dismiss()
            onPOPListener?.onCloseVideo(isOpen)
        }
        rlNeed.setOnClickListener {
            dismiss()
            onPOPListener?.onNeed()
        }
    }

    /**
     * Only stores the flag; the label changes on the next showPopupWindow, not at once.
     */
    fun setIsOpen(isOpen: Boolean) {
        this.isOpen = isOpen
    }

    override fun showPopupWindow(xOffset: Int, yOffset: Int) {
        super.showPopupWindow(xOffset, yOffset)
        val tvCloseVideo = contentView.findViewById<TextView>(R.id.tv_close_video)
        tvCloseVideo.text = if (isOpen) "收起视频" else "展开视频"
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_pop_inclass)
    }

    fun addOnPOPListener(onPOPListener: OnPOPListener) {
        this.onPOPListener = onPOPListener
    }
}
