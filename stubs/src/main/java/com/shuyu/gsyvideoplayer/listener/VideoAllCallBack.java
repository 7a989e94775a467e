/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
 * the player's callbacks; the app only clears them, and the stand-in calls none.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
