/*
 * Confirm handler for the kicked-offline dialog. It finishes the activity, then sends an implicit
 * broadcast whose action is the fixed string "10009".
 */
package com.talsadex.student.ui.lesson

import android.content.Intent

import com.talsadex.student.widget.dialog.SingleBulaDialog

class KickedOfflineSureListener(private val owner:KickedOfflineListener):SingleBulaDialog.OnSureListener{
    override fun onClickSubTitle(subTitle: String) {}
    override fun onConfirm() {
        owner.activity.finish()
        // broadcast action sent after the account was kicked offline
        val intent = Intent()
        intent.action = "10009"
        owner.activity.sendBroadcast(intent)
    }

}
