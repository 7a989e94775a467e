/*
 * Image-and-text confirmation popup set up through a chained Builder that writes straight into the
 * dialog's private fields. The Builder makes the dialog up front. Each setter stores a value or
 * passes it to a BasePopupWindow option, and create returns that same instance. Nothing reaches
 * the views until showDialog binds the content, button texts, click handlers and optional image
 * and then shows the popup, so the fields must be set before showDialog is called.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talsadex.student.R

import razerdp.basepopup.BasePopupWindow

class ImageTextDialog(context: Context) : BasePopupWindow(context) {
    companion object{
        fun build(context: Context)= Builder(context)
    }

    /**
     * Called by the confirm button after the popup is dismissed; when null, confirm only closes
     * the popup.
     */
    private var onConfirmListener: OnConfirmListener? = null
    private var isInit = false
    private var content = ""
    private var confirmText = ""
    private var cancelText = ""
    /**
     * -1 is the sentinel for no image; any other value is passed to setImageResource as a drawable
     * resource id.
     */
    private var imageSrc = -1

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_dialog_image_text)
    }

    /**
     * The bind step runs whenever isInit is false and reads the fields as they are at that moment,
     * then the popup is shown.
     */
    fun showDialog() {
        if (!isInit) {
            initDialog()
        }
        showPopupWindow()
    }
    private fun initDialog(){
        val tvContent = contentView.findViewById<TextView>(R.id.tv_dialog_content)
        tvContent.text = content

        val tvCancel = contentView.findViewById<TextView>(R.id.btn_cancel)
        tvCancel.text = cancelText
        tvCancel.setOnClickListener { dismiss() }

        val tvConfirm = contentView.findViewById<TextView>(R.id.btn_confirm)
        tvConfirm.text = confirmText
        // Dismisses first and then notifies, so the listener runs while the popup is already
        // closing.
        tvConfirm.setOnClickListener {
            dismiss()
            onConfirmListener?.onConfirm()
        }
        val ivIcon=contentView.findViewById<ImageView>(R.id.iv_dialog_image)
        // -1 means no image was set
        if(imageSrc!=-1)ivIcon.setImageResource(imageSrc)
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
    class Builder(context: Context){
        /**
         * Each Builder holds one dialog, so calling create more than once returns the same
         * instance.
         */
        var dialog=ImageTextDialog(context)
        fun setContent(content: String)=apply {
            dialog.content=content
        }
        fun confirmText(tip:String)=apply {
            dialog.confirmText=tip
        }
        fun cancelText(tip:String)=apply {
            dialog.cancelText=tip
        }
        fun setImageResource(resourceId:Int)=apply {
            dialog.imageSrc=resourceId
        }
        fun addOnConfirmListener(onConfirmListener: OnConfirmListener)=apply {
            dialog.onConfirmListener=onConfirmListener
        }
        //对齐方向
        fun setGravity(gravity:Int)=apply {
            dialog.setPopupGravity(gravity)
        }
        /**
         * 外部是否可点击
         */
        fun setTouchOutSize(isCancel:Boolean)=apply {
            // One flag sets both the outside-dismiss and the outside-touchable options to the same
            // value.
            dialog.setOutSideDismiss(isCancel)
            dialog.setOutSideTouchable(isCancel)
        }
        fun setBackgroundColor(color:Int)=apply {
            dialog.backgroundColor=color
        }
        fun create():ImageTextDialog{
            return dialog
        }
    }
}
