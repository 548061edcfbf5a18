/*
 * Version names of the host game and of the installed game box app ("" when absent).
 */
package cn.m4399.operate.support;

import android.content.pm.PackageManager;

public class AppVersions {

    public static String getGameVersion() {
        return versionName(AppContext.get().getPackageName());
    }

    public static String getGameBoxVersion() {
        return versionName("com.m4399.gamecenter");
    }

    private static String versionName(String packageName) {
        try {
            return AppContext.get().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
