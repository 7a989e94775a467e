/*
 * Shows a popup with a title, a text body, a confirm button and a close control, built through a
 * Builder like the list dialog. The Builder writes into private fields, and the first showDialog
 * copies them into the views once. After that, updateContent is the only path that changes the
 * text. Content is kept as a CharSequence so styled or linked text survives.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.talsadex.student.R
import com.google.android.material.button.MaterialButton
import razerdp.basepopup.BasePopupWindow

class NormalTextDialog(context: Context) : BasePopupWindow(context) {

    private lateinit var tvContent: TextView
    private var isInit: Boolean = false
    private var title: String = ""
    private var content: CharSequence = ""
    private var confirmText: String = ""
    /**
     * -1 keeps the gravity from the layout; any other value is applied to the content TextView.
     */
    private var contentGravity: Int = -1
    private var onSureListener: OnSureListener? = null

    override fun onCreateContentView(): View = createPopupById(R.layout.view_dialog_normal)

    private fun initDialog() {
        contentView.apply {
            findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
                dismiss()
            }
            findViewById<TextView>(R.id.tv_dialog_title).apply {
                text = title
            }
            tvContent = findViewById<TextView>(R.id.tv_dialog_content).apply {
                // LinkMovementMethod makes ClickableSpan regions in the content respond to taps.
                movementMethod = LinkMovementMethod.getInstance()
                text = content
                if (contentGravity != -1) {
                    gravity = contentGravity
                }
            }
            findViewById<MaterialButton>(R.id.btn_confirm).apply {
                // An empty confirmText falls back to the built-in label.
                if (confirmText.isEmpty()) text = "知道了" else text = confirmText

                setOnClickListener {
                    // Closes first, then notifies the listener.
                    dismiss()
                    onSureListener?.onConfirm()
                }
            }
        }
    }

    /**
     * Needs tvContent, which exists only after the first showDialog; called earlier, the lateinit
     * access throws UninitializedPropertyAccessException.
     */
    fun updateContent(upContent: String) {
        content = upContent
        tvContent.text = content
    }

    fun showDialog() {
        if (!isInit) {
            initDialog()
            isInit = true
        }
        showPopupWindow()
    }

    companion object {
        fun build(context: Context) = Builder(context)
    }

    class Builder(context: Context) {
        /**
         * Public and created at once, so callers can reach the dialog before create, which returns
         * this same instance.
         */
        var dialog: NormalTextDialog = NormalTextDialog(context)

        fun setTitle(title: String): Builder {
            dialog.title = title
            return this
        }

        /**
         * This String overload stores plain text; the CharSequence overload below keeps spans such
         * as links.
         */
        fun setContent(content: String): Builder {
            this.dialog.content = content
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.dialog.confirmText = confirmText
            return this
        }

        fun addOnSureListener(onSureListener: OnSureListener): Builder {
            this.dialog.onSureListener = onSureListener
            return this
        }

        fun setGravity(gravity: Int): Builder {
            this.dialog.setPopupGravity(gravity)
            return this
        }

        fun setContentGravity(gravity: Int): Builder {
            this.dialog.contentGravity = gravity
            return this
        }

        fun setTouchOutSize(isCancel: Boolean): Builder {
            dialog.apply {
                setOutSideDismiss(isCancel)
                setOutSideTouchable(isCancel)
            }
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            this.dialog.setBackgroundColor(color)
            return this
        }

        fun create(): NormalTextDialog {
            return dialog
        }

        fun setContent(content: CharSequence): Builder {
            this.dialog.content = content
            return this
        }
    }

    interface OnSureListener {
        fun onConfirm()
    }
}
