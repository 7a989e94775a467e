/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under Robolectric:
 * a member of a group.
 */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo {
    private final String userID;

    V2TIMGroupMemberInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}
