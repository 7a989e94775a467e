/*
 * Reacts to the confirm button of the dialog opened by AddFootClickListener. It shows a centred
 * AddFootPop over the owner's activity, with both outside-touch options set to false.
 */
package com.talsadex.student.ui.lesson

import android.view.Gravity

import androidx.core.content.ContextCompat

import com.talsadex.student.R
import com.talsadex.student.widget.dialog.ImageTextDialog
import com.talsadex.student.widget.popup.AddFootPop

class AddFootConfirmListener(private val owner:AddFootClickListener):ImageTextDialog.OnConfirmListener{
    override fun onConfirm() {
        AddFootPop(owner.activity)
            .setBackgroundColor(ContextCompat.getColor(owner.activity, R.color.color_pop_backgroud))
            .setPopupGravity(Gravity.CENTER)
            .setOutSideTouchable(false)
            .setOutSideDismiss(false)
            .showPopupWindow()
    }

}
