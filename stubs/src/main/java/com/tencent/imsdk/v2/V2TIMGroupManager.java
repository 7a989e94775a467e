/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under
 * Robolectric: creates groups and lists their members in the hub that V2TIMManager keeps, acting as the
 * user its client is logged in as. Answers come on the main thread.
 */
package com.tencent.imsdk.v2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class V2TIMGroupManager {
    private static final int ERR_GROUP_ID_IN_USE = 10025;
    private final V2TIMManager client;

    V2TIMGroupManager(V2TIMManager client) {
        this.client = client;
    }

    /** Creates the group with its creator and the given users as members; answers the group's id. */
    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList,
                            V2TIMValueCallback<String> callback) {
        String owner = client.loginUser;
        String groupID = TextUtils.isEmpty(info.getGroupID()) ? "@TGS#" + (V2TIMManager.groups.size() + 1) : info.getGroupID();
        if (owner == null) {
            V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (V2TIMManager.groups.containsKey(groupID)) {
            V2TIMManager.post(() -> callback.onError(ERR_GROUP_ID_IN_USE, "group id " + groupID + " is in use"));
            return;
        }
        info.setGroupID(groupID);
        Set<String> users = new LinkedHashSet<>();
        users.add(owner);
        if (memberList != null) for (V2TIMCreateGroupMemberInfo member : memberList) users.add(member.getUserID());
        V2TIMManager.groups.put(groupID, info);
        V2TIMManager.members.put(groupID, users);
        V2TIMManager.post(() -> callback.onSuccess(groupID));
    }

    /** All members at once, whatever the filter and sequence. */
    public void getGroupMemberList(String groupID, int filter, long nextSeq,
                                   V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        Set<String> users = V2TIMManager.members.get(groupID);
        if (client.loginUser == null) {
            V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        if (users == null) {
            V2TIMManager.post(() -> callback.onError(V2TIMManager.ERR_GROUP_NOT_FOUND, "group " + groupID + " not found"));
            return;
        }
        List<V2TIMGroupMemberInfo> list = new ArrayList<>();
        for (String user : users) list.add(new V2TIMGroupMemberInfo(user));
        V2TIMManager.post(() -> callback.onSuccess(new V2TIMGroupMemberInfoResult(list)));
    }
}
