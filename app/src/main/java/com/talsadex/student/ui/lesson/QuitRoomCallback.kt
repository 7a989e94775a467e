package com.talsadex.student.ui.lesson

import android.widget.Toast
import com.talsadex.baselib.ext.KLog
import com.tencent.imsdk.v2.V2TIMCallback

/**
 * Result of leaving the IM group when the class room is quit.
 */
class QuitRoomCallback(private val listener: QuitRoomListener) : V2TIMCallback {

	override fun onSuccess() {
		KLog.e( "TIM:退出房间成功")

	}

	override fun onError(code: Int, desc: String?) {
		KLog.e("TIM:退出房间失败")
		Toast.makeText(listener.activity,"退出房间失败啦",Toast.LENGTH_SHORT).show()
	}
}
