/*
 * Holds the application Context, set when the SDK starts.
 */
package cn.m4399.operate.support;

import android.content.Context;

public class AppContext {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContext.context = context;
    }
}
