/*
 * Shows a popup with a title, a caller-supplied RecyclerView list, a confirm button and a close
 * control, configured through a Builder. Builder setters only store values in the dialog's private
 * fields. The views read those values the first time showDialog runs, when initDialog binds
 * everything once. Values changed after that first show therefore don't reach the title, button or
 * list. An adapter must be set before the first showDialog, or it throws.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talsadex.student.R
import com.talsadex.student.widget.divider.RecycleViewDivider
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.button.MaterialButton
import razerdp.basepopup.BasePopupWindow

class NormalListDialog(context: Context) : BasePopupWindow(context) {

    private var isInit: Boolean = false
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var dividerHeight = 0f
    private var title: String = ""
    private var confirmText: String = ""
    /**
     * A color resource id, resolved with ContextCompat.getColor when the divider is added.
     * Builder.setBackgroundColor, by contrast, forwards its argument unchanged.
     */
    private var dividerColor = R.color.color_white
    /**
     * Height in pixels for the list; -1 keeps the height from the layout file.
     */
    private var recyclerviewHeight = -1

    private lateinit var ryList: RecyclerView

    private var onSureListener: OnSureListener? = null

    override fun onCreateContentView(): View = createPopupById(R.layout.view_dialog_normal_list)

    private fun initDialog() {
        contentView.apply {
            findViewById<LinearLayout>(R.id.ll_close).setOnClickListener {
                dismiss()
            }

            findViewById<TextView>(R.id.tv_dialog_title).apply {
                text = title

            }

            findViewById<MaterialButton>(R.id.btn_confirm).apply {
                // An empty confirmText falls back to the built-in label.
                if (confirmText.isEmpty()) text = "知道了" else text = confirmText
                setOnClickListener {
                    // Dismisses first, then notifies the listener.
                    dismiss()
                    onSureListener?.onConfirm()
                }
            }

            ryList = findViewById<RecyclerView>(R.id.ry_list).also { ry ->
                ry.layoutManager = LinearLayoutManager(context)
                // The height is in dp: with dividerHeight 1f on a density-3 screen, dp2px gives 3
                // px. Zero or a negative value means no divider is added.
                if (dividerHeight > 0) {
                    val dp2px: Int = SizeUtils.dp2px(dividerHeight)
                    ContextCompat.getColor(context, dividerColor).let {
                        ry.addItemDecoration(RecycleViewDivider(context, LinearLayoutManager.VERTICAL, dp2px, it))
                    }
                }
                // A null adapter sends control to the elvis branch, which throws, so setAdapter is
                // required before the first show. A set height replaces the layout height before
                // the adapter is attached.
                mAdapter?.let {
                    val layoutParams: ViewGroup.LayoutParams = ry.layoutParams
                    if (recyclerviewHeight != -1) {
                        layoutParams.height = recyclerviewHeight
                        ry.layoutParams = layoutParams
                    }
                    ry.adapter = mAdapter
                } ?: throw KotlinNullPointerException("adapter is not null")
            }
        }
    }

    fun showDialog() {
        // The flag keeps initDialog to one run, so click listeners and the item decoration are not
        // added again on later shows.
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
         * Created at once, so every setter writes into this one instance and create returns it as
         * is; calling create twice gives the same dialog.
         */
        private var dialog: NormalListDialog = NormalListDialog(context)

        fun setTitle(title: String): Builder {
            dialog.title = title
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
         * One flag drives both setOutSideDismiss and setOutSideTouchable together.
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

        fun setAdapter(adapter: RecyclerView.Adapter<*>): Builder {
            dialog.mAdapter = adapter
            return this
        }

        fun setDividerHeight(dividerHeight: Float): Builder {
            dialog.dividerHeight = dividerHeight
            return this
        }

        fun setDividerColor(color: Int): Builder {
            dialog.dividerColor = color
            return this
        }

        fun setRecyclerViewHeight(height: Int): Builder {
            dialog.recyclerviewHeight = height
            return this
        }

        fun create(): NormalListDialog {
            return dialog
        }
    }

    interface OnSureListener {
        fun onConfirm()
    }
}
