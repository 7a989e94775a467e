/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * the SDK's settings.
 */
package com.herewhite.sdk;

public class WhiteSdkConfiguration {
    private final String appIdentifier;
    private final boolean log;

    public WhiteSdkConfiguration(String appIdentifier, boolean log) {
        this.appIdentifier = appIdentifier;
        this.log = log;
    }
}
