/*
 * Stand-in for the outside device-fingerprint service, which can't be had here: it derives the
 * device's id from the build's properties.
 */
package fingerprint;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceFingerprint {

    public static String getDeviceId() {
        String properties = Build.FINGERPRINT + '|' + Build.BOARD + '|' + Build.HARDWARE + '|' + Build.MODEL;
        return UUID.nameUUIDFromBytes(properties.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
