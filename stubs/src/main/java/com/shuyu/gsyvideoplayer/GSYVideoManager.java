/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
 * the one player that plays at a time.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class GSYVideoManager {
    private static WeakReference<StandardGSYVideoPlayer> playing = new WeakReference<>(null);

    /** Stand-in only: the player starting now; the one playing before it stops. */
    public static void setPlaying(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer before = playing.get();
        if (before != null && before != player) before.release();
        playing = new WeakReference<>(player);
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = playing.get();
        if (player != null) player.release();
        playing = new WeakReference<>(null);
    }
}
