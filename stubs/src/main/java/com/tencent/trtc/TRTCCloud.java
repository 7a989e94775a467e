/*
 * Stand-in for Tencent TRTC (com.tencent.liteav:LiteAVSDK_TRTC), whose engine is native code that cannot run under Robolectric:
 * keeps what it is told (the room entered, the local preview view and camera, the remote views by user,
 * the mirror settings, muted audio, the encoder settings) and draws and sends nothing. Like the SDK, it
 * writes a log of the day under the app's files, log/tencent/liteav, which the app uploads. Callbacks come
 * on the main thread.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    /** The SDK's code for a failed entry. */
    private static final int ERR_ROOM_ENTER_FAIL = -3301;
    private static TRTCCloud sharedInstance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams roomParams;
    private TXCloudVideoView localView;
    private boolean frontCamera;
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();
    private int localViewMirror;
    private boolean videoEncoderMirror;
    private boolean localAudioMuted;
    private boolean localAudioStopped;
    private TRTCCloudDef.TRTCVideoEncParam videoEncParam;

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) sharedInstance = new TRTCCloud(context);
        return sharedInstance;
    }

    public static synchronized void destroySharedInstance() {
        sharedInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /** Enters the room at once; a room needs a user id and a room number above 0. */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        if (TextUtils.isEmpty(params.userId) || params.roomId <= 0) {
            log("enterRoom failed: userId " + params.userId + ", roomId " + params.roomId);
            main.post(() -> {
                if (listener == null) return;
                listener.onError(ERR_ROOM_ENTER_FAIL, "invalid userId or roomId", null);
                listener.onEnterRoom(ERR_ROOM_ENTER_FAIL);
            });
            return;
        }
        roomParams = params;
        log("enterRoom " + params.roomId + " as " + params.userId);
        main.post(() -> {
            if (listener != null) listener.onEnterRoom(SystemClock.elapsedRealtime() - start);
        });
    }

    public void exitRoom() {
        if (roomParams != null) log("exitRoom " + roomParams.roomId);
        roomParams = null;
        remoteViews.clear();
        mutedRemoteAudio.clear();
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        log("startLocalPreview front=" + frontCamera);
    }

    public void stopLocalPreview() {
        localView = null;
        log("stopLocalPreview");
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void stopLocalAudio() {
        localAudioStopped = true;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) mutedRemoteAudio.add(userId);
        else mutedRemoteAudio.remove(userId);
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void setLocalViewMirror(int mirrorType) {
        localViewMirror = mirrorType;
    }

    public void setVideoEncoderMirror(boolean mirror) {
        videoEncoderMirror = mirror;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    /**
     * Stand-in only, for tests and the console start: a remote user of the entered room starts or stops
     * sending audio. The listener hears of it on the main thread.
     */
    public void remoteUserAudioAvailable(String userId, boolean available) {
        if (roomParams == null) return;
        main.post(() -> {
            if (listener != null) listener.onUserAudioAvailable(userId, available);
        });
    }

    // Stand-in only, for tests: what the app has told the engine.

    /** The room entered, or null. */
    public TRTCCloudDef.TRTCParams getRoomParams() {
        return roomParams;
    }

    /** The view of the local preview, or null when there is none. */
    public TXCloudVideoView getLocalView() {
        return localView;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public TXCloudVideoView getRemoteView(String userId) {
        return remoteViews.get(userId);
    }

    public boolean isRemoteAudioMuted(String userId) {
        return mutedRemoteAudio.contains(userId);
    }

    public int getLocalViewMirror() {
        return localViewMirror;
    }

    public boolean isVideoEncoderMirror() {
        return videoEncoderMirror;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isLocalAudioStopped() {
        return localAudioStopped;
    }

    public TRTCCloudDef.TRTCVideoEncParam getVideoEncParam() {
        return videoEncParam;
    }

    private void log(String line) {
        File base = context.getExternalFilesDir(null);
        if (base == null) return;
        File dir = new File(base, "log/tencent/liteav");
        Date now = new Date();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        try (FileWriter writer = new FileWriter(new File(dir, "LiteAV_" + day + ".log"), true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + line + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped, as the SDK does
        }
    }
}
