/*
 * Supplies the whiteboard SDK's common callbacks. Resource URLs pass through unchanged and setup
 * failures are logged, while PPT media play, pause and thrown errors are not acted on.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.herewhite.sdk.CommonCallbacks
import com.herewhite.sdk.domain.SDKError

class WhiteConfigCallbacks :CommonCallbacks{
    override fun onPPTMediaPlay() {

    }

    override fun onPPTMediaPause() {

    }

    override fun throwError(args: Any) {

    }

    override fun urlInterrupter(sourceUrl: String): String {
        return sourceUrl
    }

    override fun sdkSetupFail(error: SDKError) {
        KLog.e("白板错误:$error")
    }
}
