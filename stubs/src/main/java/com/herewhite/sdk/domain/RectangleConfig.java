/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * the area the camera is to show.
 */
package com.herewhite.sdk.domain;

public class RectangleConfig {
    private final Double width;
    private final Double height;
    private final AnimationMode animationMode;

    public RectangleConfig(Double width, Double height, AnimationMode animationMode) {
        this.width = width;
        this.height = height;
        this.animationMode = animationMode;
    }
}
