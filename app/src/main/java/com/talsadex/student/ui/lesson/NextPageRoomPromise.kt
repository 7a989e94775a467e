/*
 * Handles the result of moving the whiteboard to the next scene. An error whose message contains
 * "is out of range" shows a last-page warning tip.
 */
package com.talsadex.student.ui.lesson

import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.SDKError
import com.kongzue.dialog.v3.TipDialog

class NextPageRoomPromise(private val owner: NextPageClickListener):Promise<Boolean> {
    override fun then(t: Boolean?) {
    }

    override fun catchEx(t: SDKError) {
        if(t.message?.contains("is out of range")!!){
            TipDialog.show(owner.activity,"已经是最后一页",TipDialog.TYPE.WARNING)
        }
    }

}
