/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under Robolectric:
 * a group's profile.
 */
package com.tencent.imsdk.v2;

/**
 * Keeps only a group's id, type, name and join option, fewer fields than the SDK's group profile.
 */
public class V2TIMGroupInfo {
    public static final int V2TIM_GROUP_ADD_ANY = 2;

    private String groupID;
    private String groupType;
    private String groupName;
    private int groupAddOpt;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
    }
}
