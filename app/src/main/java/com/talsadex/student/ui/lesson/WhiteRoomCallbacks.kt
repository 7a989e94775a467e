/*
 * Whiteboard room callbacks that log each phase change by its enum name and leave room state
 * changes unhandled.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.baselib.ext.KLog
import com.herewhite.sdk.AbstractRoomCallbacks
import com.herewhite.sdk.domain.RoomPhase
import com.herewhite.sdk.domain.RoomState

class WhiteRoomCallbacks : AbstractRoomCallbacks() {

    override fun onRoomStateChanged(modifyState: RoomState?) {

    }

    override fun onPhaseChanged(phase: RoomPhase) {
        KLog.e("白板状态:${phase.name}")
    }
}
