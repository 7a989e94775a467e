/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under Robolectric:
 * the sender of a one-to-one message.
 */
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {
    private String userID;

    public String getUserID() {
        return userID;
    }
}
