/*
 * Stand-in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer-java), which no registry here serves:
 * a player view with its cover, title, back and full-screen views. It keeps the address, title and
 * whether it plays, and decodes and draws no video.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final FrameLayout thumb;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private View thumbImageView;
    private String url;
    private boolean playing;
    private boolean paused;
    private boolean touchWiget = true;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        thumb = new FrameLayout(context);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.START);
        titleParams.leftMargin = size;
        addView(titleTextView, titleParams);
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleTextView.setText(title);
        release();
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager.setPlaying(this);
        playing = true;
        paused = false;
        thumb.setVisibility(GONE);
    }

    public void onVideoPause() {
        if (playing) paused = true;
    }

    public void onVideoResume() {
        paused = false;
    }

    /** Stops the video and shows the cover again. */
    public void release() {
        playing = false;
        paused = false;
        thumb.setVisibility(VISIBLE);
    }

    /**
     * The callback is dropped, whereas GSYVideoPlayer keeps it and reports the player's events to
     * it.
     */
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumbImageView = view;
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isTouchWiget() {
        return touchWiget;
    }

    /**
     * Only the flag is kept; GSYVideoPlayer also uses it to turn its swipe gestures for seeking,
     * volume and brightness on or off, and this stub has no such gestures.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
        touchWiget = isTouchWiget;
    }

    /** Stand-in only, for tests: the address set up. */
    public String getUrl() {
        return url;
    }

    /** Stand-in only, for tests: whether the video plays (started, not paused, not released). */
    public boolean isPlaying() {
        return playing && !paused;
    }
}
