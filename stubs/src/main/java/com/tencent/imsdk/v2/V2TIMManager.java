/*
 * Stand-in for Tencent IM (com.tencent.imsdk:imsdk), whose SDK is native code that cannot run under
 * Robolectric: one client of the IM service. In place of the server, every client of this process shares
 * one hub of logins, groups and members, and a group message reaches the simple-message listeners of the
 * group's other members that are logged in. getInstance() is the app's client; createOtherMember() gives
 * another one (a teacher, driven by a test or the console start). Callbacks and messages come on the main
 * thread.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    private static final int ERR_NOT_A_MEMBER = 10007;
    private static final int ERR_ALREADY_A_MEMBER = 10013;

    /** The hub: the client logged in as each user, each group's profile and its members' user ids. */
    static final Map<String, V2TIMManager> online = new HashMap<>();
    static final Map<String, V2TIMGroupInfo> groups = new HashMap<>();
    static final Map<String, Set<String>> members = new HashMap<>();
    private static int lastMsgID;
    private static V2TIMManager instance = new V2TIMManager();

    private final V2TIMGroupManager groupManager = new V2TIMGroupManager(this);
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private V2TIMSDKListener sdkListener;
    String loginUser;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMGroupManager getGroupManager() {
        return instance.groupManager;
    }

    /**
     * Stand-in only: another client in this process, such as the lesson's teacher in a test or the console
     * start. It logs in, creates or joins groups (getOwnGroupManager(), joinGroup) and sends group messages
     * like the app's client.
     */
    public static V2TIMManager createOtherMember() {
        return new V2TIMManager();
    }

    /** Stand-in only: this client's group manager (the static getGroupManager() is the app's). */
    public V2TIMGroupManager getOwnGroupManager() {
        return groupManager;
    }

    /** Stand-in only: forgets every login, group, member and listener, for tests run one after another. */
    public static void reset() {
        online.clear();
        groups.clear();
        members.clear();
        instance = new V2TIMManager();
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sdkListener = listener;
        post(() -> {
            if (listener == null) return;
            listener.onConnecting();
            listener.onConnectSuccess();
        });
        return true;
    }

    public int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    /** Logs in as the user; a client already logged in as that user is kicked offline. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        V2TIMManager other = online.get(userID);
        if (other != null && other != this) {
            other.loginUser = null;
            post(() -> {
                if (other.sdkListener != null) other.sdkListener.onKickedOffline();
            });
        }
        if (loginUser != null) online.remove(loginUser);
        loginUser = userID;
        online.put(userID, this);
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        if (loginUser != null && online.get(loginUser) == this) online.remove(loginUser);
        loginUser = null;
        succeed(callback);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!simpleMsgListeners.contains(listener)) simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        Set<String> users = members.get(groupID);
        if (loginUser == null) fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        else if (users == null) fail(callback, ERR_GROUP_NOT_FOUND, "group " + groupID + " not found");
        else if (!users.add(loginUser)) fail(callback, ERR_ALREADY_A_MEMBER, "already a member of " + groupID);
        else succeed(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        Set<String> users = members.get(groupID);
        if (loginUser == null) fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        else if (users == null || !users.remove(loginUser)) fail(callback, ERR_NOT_A_MEMBER, "not a member of " + groupID);
        else succeed(callback);
    }

    /** Sends a text to the group's other members; answers the message's id, or null when it was refused. */
    public String sendGroupTextMessage(String text, String groupID, int priority,
                                       V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroupMessage(groupID, text, null, callback);
    }

    /** Sends custom data to the group's other members; answers the message's id, or null when it was refused. */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority,
                                         V2TIMValueCallback<V2TIMMessage> callback) {
        return sendGroupMessage(groupID, null, customData, callback);
    }

    private String sendGroupMessage(String groupID, String text, byte[] data, V2TIMValueCallback<V2TIMMessage> callback) {
        Set<String> users = members.get(groupID);
        String error = loginUser == null ? "not logged in"
                : users == null || !users.contains(loginUser) ? "not a member of " + groupID : null;
        if (error != null) {
            int code = loginUser == null ? ERR_SDK_NOT_LOGGED_IN : ERR_NOT_A_MEMBER;
            if (callback != null) post(() -> callback.onError(code, error));
            return null;
        }
        V2TIMMessage message = new V2TIMMessage(String.valueOf(++lastMsgID), loginUser, groupID);
        V2TIMGroupMemberInfo sender = new V2TIMGroupMemberInfo(loginUser);
        for (String user : users) {
            V2TIMManager client = online.get(user);
            if (client == null || user.equals(loginUser)) continue;
            post(() -> {
                for (V2TIMSimpleMsgListener listener : client.simpleMsgListeners) {
                    if (text != null) listener.onRecvGroupTextMessage(message.getMsgID(), groupID, sender, text);
                    else listener.onRecvGroupCustomMessage(message.getMsgID(), groupID, sender, data);
                }
            });
        }
        if (callback != null) post(() -> callback.onSuccess(message));
        return message.getMsgID();
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void succeed(V2TIMCallback callback) {
        if (callback != null) post(callback::onSuccess);
    }

    private static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) post(() -> callback.onError(code, desc));
    }
}
