/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * the SDK's callbacks to the app.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.SDKError;

public interface CommonCallbacks {
    void onPPTMediaPlay();

    void onPPTMediaPause();

    void throwError(Object args);

    String urlInterrupter(String sourceUrl);

    void sdkSetupFail(SDKError error);
}
