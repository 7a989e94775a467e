/*
 * Logs whether sending an IM message succeeded or failed. The error code, description and returned
 * message are not used, and nothing is retried.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Logs the result of sending an IM message.
 */
class SendMessageCallback:V2TIMValueCallback<V2TIMMessage> {
    override fun onError(code: Int, desc: String?) {
        KLog.e("TIM发送消息失败")
    }

    override fun onSuccess(message: V2TIMMessage?) {
        KLog.e("TIM发送成功")
    }
}
