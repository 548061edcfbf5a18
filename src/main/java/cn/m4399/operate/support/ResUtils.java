/*
 * Reads the SDK's resources by name, and the screen's size in pixels.
 */
package cn.m4399.operate.support;

import android.content.Context;

public class ResUtils {

    public static String getString(String name) {
        Context context = AppContext.get();
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int getScreenWidth() {
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppContext.get().getResources().getDisplayMetrics().heightPixels;
    }
}
