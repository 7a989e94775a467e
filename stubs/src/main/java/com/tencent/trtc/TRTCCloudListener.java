/*
 * Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC), whose engine is native code that cannot run under Robolectric:
 * the engine's callbacks to the app, called on the main thread.
 */
package com.tencent.trtc;

import android.os.Bundle;

public abstract class TRTCCloudListener {
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    /** The time entering took in ms, or a negative error code. */
    public void onEnterRoom(long result) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }
}
