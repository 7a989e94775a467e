/*
 * Receives the boolean result of a whiteboard call and writes it to the error log.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.SDKError

class AddPptPromise :  Promise<Boolean> {
    override fun then(t: Boolean?) {
        KLog.e("白板切换:$t")
    }

    override fun catchEx(t: SDKError?) {
    }

}
