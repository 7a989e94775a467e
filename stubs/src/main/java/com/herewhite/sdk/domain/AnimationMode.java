/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * how the camera moves.
 */
package com.herewhite.sdk.domain;

public enum AnimationMode { Continuous, Immediately }
