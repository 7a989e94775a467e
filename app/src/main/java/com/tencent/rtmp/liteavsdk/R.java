package com.tencent.rtmp.liteavsdk;

public final class R {
    private R() {
    }

    /**
     * string
     */
    public static final class string {
        public static final int app_name = 0x7f130030;

        private string() {
        }
    }
}
