/*
 * Declares the callbacks a calling component reports to its listeners: errors, incoming
 * invitations, and group invitee updates. It also covers each user's enter, leave, reject,
 * no-answer and busy events, call cancel, timeout and end, and each remote user's video, audio and
 * volume changes.
 */
package com.talsadex.student.trtc.model;

import java.util.List;
import java.util.Map;

public interface TRTCCallingDelegate {

    void onError(int errCode, String errMsg);

    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId);

    void onReject(String userId);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);

}
