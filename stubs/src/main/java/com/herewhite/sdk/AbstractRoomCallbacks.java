/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * a room's callbacks to the app.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public class AbstractRoomCallbacks {
    public void onPhaseChanged(RoomPhase phase) {
    }

    public void onRoomStateChanged(RoomState modifyState) {
    }
}
