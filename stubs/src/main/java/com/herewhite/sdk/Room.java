/*
 * Stand-in for the herewhite (netless) whiteboard SDK (whiteboard-android), which no registry here serves:
 * a joined room. It keeps its scenes by directory, the directory and index of the scene shown, whether the
 * user may write and the tool chosen; it draws nothing, so the camera calls change nothing. Answers come on
 * the main thread.
 */
package com.herewhite.sdk;

import android.os.Handler;
import android.os.Looper;

import com.herewhite.sdk.domain.AnimationMode;
import com.herewhite.sdk.domain.MemberState;
import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RectangleConfig;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.Scene;
import com.herewhite.sdk.domain.SceneState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Room {
    private final Map<String, List<Scene>> scenes = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String sceneDir;
    private int index;
    private boolean writable = true;
    private boolean deviceInputsDisabled;
    private MemberState memberState = new MemberState();

    Room() {
        removeScenes("/");
    }

    public void putScenes(String dir, Scene[] newScenes, int index) {
        List<Scene> list = scenes.computeIfAbsent(dir, d -> new ArrayList<>());
        list.addAll(Math.max(0, Math.min(index, list.size())), Arrays.asList(newScenes));
    }

    /** Shows the scene at this path, "dir/name". */
    public void setScenePath(String path) {
        int slash = path.lastIndexOf('/');
        String dir = slash <= 0 ? "/" : path.substring(0, slash);
        List<Scene> list = scenes.get(dir);
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getName().equals(path.substring(slash + 1))) {
                sceneDir = dir;
                index = i;
            }
        }
    }

    public void getScenes(Promise<Scene[]> promise) {
        Scene[] shown = current().toArray(new Scene[0]);
        main.post(() -> promise.then(shown));
    }

    /** Removes a scene ("dir/name") or a whole directory; the room is never left without a scene. */
    public void removeScenes(String path) {
        String prefix = path.endsWith("/") ? path : path + "/";
        scenes.keySet().removeIf(dir -> (dir + "/").startsWith(prefix));
        int slash = path.lastIndexOf('/');
        List<Scene> list = scenes.get(slash <= 0 ? "/" : path.substring(0, slash));
        if (list != null) list.removeIf(scene -> scene.getName().equals(path.substring(slash + 1)));
        scenes.values().removeIf(List::isEmpty);
        if (!scenes.containsKey(sceneDir)) {
            if (scenes.isEmpty()) putScenes("/", new Scene[]{new Scene("init", null)}, 0);
            sceneDir = scenes.keySet().iterator().next();
            index = 0;
        }
        index = Math.min(index, current().size() - 1);
    }

    public void setSceneIndex(Integer index, Promise<Boolean> promise) {
        if (index == null || index < 0 || index >= current().size()) {
            main.post(() -> promise.catchEx(new SDKError("scene index " + index + " is out of range")));
            return;
        }
        this.index = index;
        main.post(() -> promise.then(true));
    }

    public SceneState getSceneState() {
        return new SceneState(current().toArray(new Scene[0]), sceneDir, index);
    }

    public void setWritable(boolean writable, Promise<Boolean> promise) {
        this.writable = writable;
        main.post(() -> promise.then(writable));
    }

    /** Stand-in only, for tests: whether the user may write on the board. */
    public boolean isWritable() {
        return writable;
    }

    public void disableDeviceInputs(boolean disable) {
        deviceInputsDisabled = disable;
    }

    /** Stand-in only, for tests: whether touches on the board are ignored. */
    public boolean isDeviceInputsDisabled() {
        return deviceInputsDisabled;
    }

    /** Chooses the tool the user draws with. */
    public void setMemberState(MemberState memberState) {
        this.memberState = memberState;
    }

    public MemberState getMemberState() {
        return memberState;
    }

    public void disableCameraTransform(boolean disable) {
    }

    public void moveCameraToContainer(RectangleConfig config) {
    }

    public void scalePptToFit(AnimationMode mode) {
    }

    private List<Scene> current() {
        return scenes.get(sceneDir);
    }
}
