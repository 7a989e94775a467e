package com.talsadex.student.ui.lesson

import com.kongzue.dialog.interfaces.OnDismissListener
import com.tencent.imsdk.v2.V2TIMManager

/**
 * Leaves the IM group and the TRTC room once the dialog is dismissed.
 */
class QuitRoomListener(internal val activity: InClassActivity) : OnDismissListener {
	override fun onDismiss() {
		V2TIMManager.getInstance().quitGroup(activity.mLesson.roomId,
			QuitRoomCallback(this@QuitRoomListener)
		)
		activity.exitTRTCRoom()
	}
}
