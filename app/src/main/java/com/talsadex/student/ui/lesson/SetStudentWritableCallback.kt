package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.SDKError

/**
 * Logs the whiteboard read-only state after it has been changed.
 */
class SetStudentWritableCallback:Promise<Boolean> {
	override fun then(t: Boolean?) {
		KLog.e("当前白板的只读状态:$t")

	}

	override fun catchEx(t: SDKError?) {
	}
}
