/*
 * Logs whether an IM logout succeeded or failed. The failure log omits the code and description.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.tencent.imsdk.v2.V2TIMCallback

class LogoutImCallback:V2TIMCallback {
    override fun onSuccess() {
        KLog.e("TIM退出登录成功")
    }

    override fun onError(code: Int, desc: String?) {
        KLog.e("TIM退出登录失败")
    }
}
