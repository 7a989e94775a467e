/*
 * Single shared implementation that logs in through the IM SDK's V2TIMManager and keeps a list of
 * delegates. A successful login is reported only to the caller's callback. A failure goes first to
 * every delegate, then to the callback.
 */
package com.talsadex.student.trtc.model.impl;

import android.content.Context;

import com.talsadex.student.trtc.model.TRTCCalling;
import com.talsadex.student.trtc.model.TRTCCallingDelegate;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;

/**
 * TRTCCalling 的实现：用 IM 登录，把结果报给各个 delegate
 */
public class TRTCCallingImpl implements TRTCCalling {
    private static TRTCCallingImpl instance;
    private final List<TRTCCallingDelegate> delegates = new ArrayList<>();

    public static synchronized TRTCCalling sharedInstance(Context context) {
        // Created on the first call under the class lock; later calls return the same object.
        if (instance == null) instance = new TRTCCallingImpl();
        return instance;
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        // Null and already added delegates are ignored, so each delegate is notified once.
        if (delegate != null && !delegates.contains(delegate)) delegates.add(delegate);
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    @Override
    public void login(int sdkAppId, String userId, String userSig, ActionCallBack callback) {
        V2TIMManager.getInstance().login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                // Iterates over a copy, so a delegate may add or remove delegates during onError
                // without a ConcurrentModificationException.
                for (TRTCCallingDelegate delegate : new ArrayList<>(delegates)) delegate.onError(code, desc);
                if (callback != null) callback.onError(code, desc);
            }
        });
    }
}
