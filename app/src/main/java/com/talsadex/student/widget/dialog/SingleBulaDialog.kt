/*
 * Builder setters write text, listener and popup settings straight into one dialog instance, and
 * create returns that same instance. The text and listener are copied into the views only on the
 * first showDialog call, so changes made after that do not reach the views. Either clickable view
 * dismisses the popup before it calls the listener.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.talsadex.student.R

import razerdp.basepopup.BasePopupWindow

/**
 * Popup with a title, a clickable subtitle and a confirm button.
 */
class SingleBulaDialog(context: Context) : BasePopupWindow(context) {
    /**
     * Guards initDialog so the views are filled and click listeners attached only once per
     * instance.
     */
    private var isInit = false
    private var title = ""
    private var subTitle: CharSequence = ""
    private var confirmText : String = ""
    private var onSureListener: OnSureListener? = null

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_dialog_bula_single)
    }


    fun showDialog() {
        if (!isInit) {
            initDialog()
            isInit = true
        }
        this.showPopupWindow()
    }

    private fun initDialog() {

        val tvTitle = contentView.findViewById<TextView>(R.id.tv_dialog_title)
        val tvSubTitle = contentView.findViewById<TextView>(R.id.tv_dialog_subtitle)
        val tvConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)

        tvTitle.text = title
        tvSubTitle.text = subTitle
        // An empty confirmText keeps whatever text the layout gives the button.
        if (confirmText.isNotEmpty()) {
            tvConfirm.text = confirmText
        }
        tvSubTitle.setOnClickListener {
            dismiss()
            // toString turns the CharSequence into a plain String and drops any styling spans it
            // carried.
            onSureListener?.onClickSubTitle(subTitle.toString())
        }
        tvConfirm.setOnClickListener {
            dismiss()
            onSureListener?.onConfirm()
        }
    }

    interface OnSureListener {
        fun onConfirm()
        fun onClickSubTitle(subTitle: String)
    }


    class Builder(context: Context) {
        var dialog: SingleBulaDialog = SingleBulaDialog(context)

        fun setTitle(title: String): Builder {
            dialog.title = title
            return this
        }

        fun setSubTitle(content: String): Builder {
            dialog.subTitle = content
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            dialog.confirmText = confirmText
            return this
        }

        fun addOnSureListener(onSureListener: OnSureListener): Builder {
            dialog.onSureListener = onSureListener
            return this
        }

        fun setGravity(gravity: Int): Builder {
            dialog.setPopupGravity(gravity)
            return this
        }

        /**
         * One flag sets both the outside-dismiss and the outside-touchable settings together.
         */
        fun setTouchOutSize(isCancel: Boolean): Builder {
            dialog.setOutSideDismiss(isCancel)
            dialog.setOutSideTouchable(isCancel)
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            dialog.setBackgroundColor(color)
            return this
        }

        /**
         * Returns the same instance on each call, so calling create twice yields one shared
         * dialog.
         */
        fun create(): SingleBulaDialog {
            return dialog
        }
    }

    companion object {

        /**
         * Each call makes a new Builder holding a new dialog.
         */
        fun build(context: Context): Builder {
            return Builder(context)
        }
    }
}
