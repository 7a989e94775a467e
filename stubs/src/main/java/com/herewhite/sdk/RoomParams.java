/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * the room to join and its token.
 */
package com.herewhite.sdk;

public class RoomParams {
    final String uuid;
    final String roomToken;

    public RoomParams(String uuid, String roomToken) {
        this.uuid = uuid;
        this.roomToken = roomToken;
    }
}
