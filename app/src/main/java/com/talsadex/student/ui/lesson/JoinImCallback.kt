/*
 * Logs whether an IM join call succeeded or failed, adding the error code and description on
 * failure.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.tencent.imsdk.v2.V2TIMCallback

class JoinImCallback:V2TIMCallback {
    override fun onSuccess() {
        KLog.e("TIM:加入成功")
    }

    override fun onError(code: Int, desc: String?) {
        KLog.e("TIM:加入失败$code$desc")
    }
}
