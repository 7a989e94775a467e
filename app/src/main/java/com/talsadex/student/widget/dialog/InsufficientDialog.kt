/*
 * Popup that shows a needed count and a remaining count as text, with one button that notifies an
 * optional ReSelectListener and then closes. The views are looked up and bound in the init block.
 * The counts start as empty strings until setDataSource stores new values and writes them to the
 * same TextViews.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.talsadex.student.R
import com.google.android.material.button.MaterialButton

import razerdp.basepopup.BasePopupWindow

/**
 *  类说明：课时不足Dialog
 */
class InsufficientDialog(context: Context) : BasePopupWindow(context) {
    private var mReSelectListener: ReSelectListener? = null
    private lateinit var mTvNeedCount: TextView
    private lateinit var mTvSurplusCount: TextView

    private var mNeedCount = ""
    private var mSurplusCount = ""

    /**
     * Assigns the lateinit TextViews at construction, so setDataSource can write to them at any
     * time afterwards; this block needs contentView to exist already.
     */
    init {
        initViews()
    }

    override fun onCreateContentView(): View =
        createPopupById(R.layout.view_dialog_insufficient)

    private fun initViews() {
        mTvNeedCount = contentView.findViewById(R.id.tv_need_count)
        mTvSurplusCount = contentView.findViewById(R.id.tv_surplus_count)
        mTvNeedCount.text = mNeedCount
        mTvSurplusCount.text = mSurplusCount
        // The listener runs before dismiss; with no listener set, the button only closes the
        // popup.
        contentView.findViewById<MaterialButton>(R.id.btn_rest).setOnClickListener {
            mReSelectListener?.restOnClick()
            dismiss()
        }
    }

    /**
     * Updates both the stored strings and the visible text at once, so it works before or after
     * the popup is shown.
     */
    fun setDataSource(needCount: String, surplusCount: String) {
        mNeedCount = needCount
        mSurplusCount = surplusCount
        mTvNeedCount.text = mNeedCount
        mTvSurplusCount.text = surplusCount
    }


    fun addReselectListener(listener: ReSelectListener) {
        mReSelectListener = listener
    }

    interface ReSelectListener {
        fun restOnClick()
    }
}
