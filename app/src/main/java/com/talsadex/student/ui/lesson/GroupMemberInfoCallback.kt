/*
 * Handles a Tencent IM group member query. On success it logs the member list as JSON, and on
 * error it logs a fixed message without the code or description.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.blankj.utilcode.util.GsonUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult
import com.tencent.imsdk.v2.V2TIMValueCallback

class GroupMemberInfoCallback : V2TIMValueCallback<V2TIMGroupMemberInfoResult> {
    override fun onSuccess(result: V2TIMGroupMemberInfoResult?) {
        KLog.e("拉取群信息成功" + GsonUtils.toJson(result?.memberInfoList))
    }

    override fun onError(code: Int, desc: String?) {
        KLog.e("拉取群成员失败")
    }

}
