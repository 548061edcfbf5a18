/*
 * The device id that the outside device-fingerprint service gives.
 */
package cn.m4399.operate.provider;

import fingerprint.DeviceFingerprint;

class SmIdProvider {
    private String smId = "";

    void init() {
        smId = DeviceFingerprint.getDeviceId();
    }

    String getSmId() {
        return smId;
    }
}
