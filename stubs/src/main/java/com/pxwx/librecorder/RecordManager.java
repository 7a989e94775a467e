/*
 * Stand-in for the recorder behind RecordManager (the app's own librecorder module, which is not part of
 * this project; its encoder is native code): no microphone is read, so stop() writes a WAV file of silence
 * as long as the recording lasted, under Record/ of the external storage, and hands it to the listener on
 * the main thread.
 */
package com.pxwx.librecorder;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pxwx.librecorder.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final int SAMPLE_RATE = 16000;
    private static RecordManager instance;
    private RecordResultListener recordResultListener;
    private long startedAt = -1;

    public static synchronized RecordManager getInstance() {
        if (instance == null) instance = new RecordManager();
        return instance;
    }

    public void setRecordResultListener(RecordResultListener recordResultListener) {
        this.recordResultListener = recordResultListener;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startedAt < 0) return;
        long millis = SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        File dir = new File(Environment.getExternalStorageDirectory(), "Record");
        String name = new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        File file = new File(dir, "record_" + name + ".wav");
        try {
            dir.mkdirs();
            writeSilence(file, (int) (SAMPLE_RATE * millis / 1000));
        } catch (IOException e) {
            return; // no file, no result
        }
        RecordResultListener listener = recordResultListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onResult(file));
    }

    /** A 16-bit mono PCM WAV file of this many silent samples. */
    private static void writeSilence(File file, int samples) throws IOException {
        int dataSize = samples * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[dataSize]);
        }
    }
}
