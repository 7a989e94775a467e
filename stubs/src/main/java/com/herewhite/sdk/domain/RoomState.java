/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * a change of the room's state; the app reads none of it.
 */
package com.herewhite.sdk.domain;

public class RoomState {
}
