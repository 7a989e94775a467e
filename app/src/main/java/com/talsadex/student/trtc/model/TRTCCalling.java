/*
 * Calling contract: register or remove delegates, and log in with an app id, user id and
 * signature, with the result reported through ActionCallBack.
 */
package com.talsadex.student.trtc.model;

/**
 * 音视频通话组件：登录后把通话事件报给 TRTCCallingDelegate
 */
public interface TRTCCalling {

    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);
}
