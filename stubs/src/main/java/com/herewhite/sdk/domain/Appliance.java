/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * the names of the board's tools.
 */
package com.herewhite.sdk.domain;

public class Appliance {
    public static final String PENCIL = "pencil";
    public static final String ERASER = "eraser";
}
