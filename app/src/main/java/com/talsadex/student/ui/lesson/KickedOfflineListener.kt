/*
 * Reacts when the IM SDK reports that the account was kicked offline. It stops local audio and
 * preview, leaves the TRTC room, then shows a centred dialog whose confirm button goes to
 * KickedOfflineSureListener. Connection events are left unhandled.
 */
package com.talsadex.student.ui.lesson

import android.view.Gravity

import com.talsadex.student.widget.dialog.SingleBulaDialog
import com.tencent.imsdk.v2.V2TIMSDKListener

/**
 * 账号被踢出
 */
class KickedOfflineListener(val activity: InClassActivity) : V2TIMSDKListener() {
    override fun onConnecting() {

    }

    override fun onConnectSuccess() {

    }

    override fun onConnectFailed(code: Int, error: String) {

    }

    override fun onKickedOffline() {
        activity.mTRTCCloud?.stopLocalAudio()
        activity.mTRTCCloud?.stopLocalPreview()
        activity.mTRTCCloud?.exitRoom()
        SingleBulaDialog
            .build(activity)
            .addOnSureListener(KickedOfflineSureListener(this))
            .setSubTitle("该账号已经在其他设备上课，\n当前设备已被挤出当前课堂")
            .setTouchOutSize(false)
            .setGravity(Gravity.CENTER)
            .create().showDialog()
    }
}
