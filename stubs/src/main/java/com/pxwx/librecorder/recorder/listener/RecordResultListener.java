/*
 * Stand-in for the recorder behind RecordManager (the app's own librecorder module, which is not part of
 * this project): handed the recorded file.
 */
package com.pxwx.librecorder.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
