/*
 * An identifier made once for this install and kept in the SDK's preferences.
 */
package cn.m4399.operate.provider;

import android.content.SharedPreferences;

import cn.m4399.operate.SdkPrefs;

import java.util.UUID;

class DeviceIdentifier {
    private static final String KEY = "device_identifier";

    String getIdentifier() {
        SharedPreferences prefs = SdkPrefs.get();
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
