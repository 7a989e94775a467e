/*
 * Lets a WebView nested in a ScrollView keep its own scroll gestures: the touch listener asks the
 * WebView's parent on press, and the given ScrollView on each move, not to intercept touch events.
 */
package com.talsadex.student.utils;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

public class WebViewTouchScrollUtil {

    public static void setWebViewOnTouch(WebView webView, final ScrollView scrollView){
        webView.setOnTouchListener(new View.OnTouchListener() {
            private float startx;
            private float starty;
            private float offsetx,offsety;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startx = event.getX();
                        starty = event.getY();
                        // Applied on press so the parent cannot take over the gesture before the
                        // first move arrives.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        offsetx = Math.abs(event.getX() - startx);
                        offsety = Math.abs(event.getY() - starty);
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles taps itself.
                return false;
            }
        });
    }
}
