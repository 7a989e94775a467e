/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under Robolectric:
 * a user to put in a group as it is created.
 */
package com.tencent.imsdk.v2;

public class V2TIMCreateGroupMemberInfo {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
