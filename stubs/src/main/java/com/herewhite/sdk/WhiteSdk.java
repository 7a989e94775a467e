/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * joins rooms. Each join gives a room holding one blank scene "/init"; the board's server is not rebuilt.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

public class WhiteSdk {
    public WhiteSdk(WhiteboardView whiteboardView, Context context, WhiteSdkConfiguration configuration,
                    CommonCallbacks commonCallbacks) {
    }

    public void joinRoom(RoomParams roomParams, AbstractRoomCallbacks roomCallbacks, Promise<Room> promise) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(roomParams.uuid) || TextUtils.isEmpty(roomParams.roomToken)) {
            main.post(() -> promise.catchEx(new SDKError("room uuid and roomToken are required")));
            return;
        }
        Room room = new Room();
        main.post(() -> {
            roomCallbacks.onPhaseChanged(RoomPhase.connecting);
            roomCallbacks.onPhaseChanged(RoomPhase.connected);
            promise.then(room);
        });
    }
}
