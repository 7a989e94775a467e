/*
 * Stand-in for AgentWeb's WebLifeCycle (io.github.justson:agentweb-core): the web view's part of its
 * activity's life cycle.
 */
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
