/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under Robolectric:
 * the result of a call, on the main thread.
 */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
