/*
 * The SDK's log, under one tag.
 */
package cn.m4399.operate.support;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "m4399_operate";

    /**
     * The text is built with String.format, so args must match the format's specifiers or the call
     * throws.
     */
    public static void info(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
