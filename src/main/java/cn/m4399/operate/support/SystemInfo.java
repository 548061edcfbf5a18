/*
 * The device's model, OS version and current network type.
 */
package cn.m4399.operate.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemInfo {
    /**
     * Both fields are read once, at class load, from the Build constants.
     */
    public static final String model = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;

    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which maps to "NONE".
        // Otherwise the type name is returned, such as "WIFI" or "MOBILE".
        return info == null ? "NONE" : info.getTypeName();
    }
}
