/*
 * Shows a centred image-and-text dialog when the activity's isAddFoot flag is false, and hands the
 * dialog's confirm action to AddFootConfirmListener. When the flag is true, a click does nothing.
 */
package com.talsadex.student.ui.lesson

import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat

import com.talsadex.student.R
import com.talsadex.student.widget.dialog.ImageTextDialog

class AddFootClickListener(val activity: InClassActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (!activity.isAddFoot) {
            ImageTextDialog.build(activity)
                .setContent("你没有接入辅助设备哦~")
                .cancelText("暂不接入")
                .confirmText("马上接入")
                .setImageResource(R.drawable.bg_foot_black)
                .setBackgroundColor(ContextCompat.getColor(activity, R.color.color_pop_backgroud))
                .setGravity(Gravity.CENTER)
                .setTouchOutSize(false)
                .addOnConfirmListener(AddFootConfirmListener(this))
                .create().showDialog()

        }
    }

}
