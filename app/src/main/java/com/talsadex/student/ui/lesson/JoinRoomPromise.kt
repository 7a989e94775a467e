/*
 * Finishes a whiteboard room join. On success it stores the Room, clears isFirstEnter, shows a
 * success tip and asks for the scene list through SceneListPromise. On failure it shows an error
 * tip and logs the message.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.herewhite.sdk.Room
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.SDKError
import com.kongzue.dialog.v3.TipDialog

class JoinRoomPromise(val activity: InClassActivity) : Promise<Room> {
    override fun then(room: Room) {
        activity.isFirstEnter = false
        TipDialog.show(activity, "加载成功", TipDialog.TYPE.SUCCESS)
        // mWhiteRoom must be set first, because the calls below and SceneListPromise read the room
        // from the activity.
        activity.mWhiteRoom = room
        activity.mWhiteRoom?.disableCameraTransform(false)
        activity.disableDeviceInputs(true)
        activity.mWhiteRoom?.getScenes(SceneListPromise(this))
    }

    override fun catchEx(t: SDKError) {
        TipDialog.show(activity, "加载失败", TipDialog.TYPE.ERROR)
        KLog.e("白板:" + t.message)
    }

}
