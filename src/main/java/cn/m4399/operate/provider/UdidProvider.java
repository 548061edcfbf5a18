/*
 * The UDID given to this device, kept in the SDK's preferences across starts.
 */
package cn.m4399.operate.provider;

import cn.m4399.operate.SdkPrefs;

class UdidProvider {
    private static final String KEY = "udid";
    private String udid;

    void init() {
        udid = SdkPrefs.get().getString(KEY, "");
    }

    String getUdid() {
        return udid;
    }

    void setUdid(String udid) {
        this.udid = udid;
        SdkPrefs.get().edit().putString(KEY, udid).apply();
    }
}
