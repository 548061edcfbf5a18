/*
 * The game's channel, from the "m4399_channel" meta-data of its manifest ("" when absent).
 */
package cn.m4399.operate.provider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.m4399.operate.support.AppContext;

/**
 * getChannel returns "" until init runs.
 */
class ChannelProvider {
    private String channel = "";

    void init() {
        Context context = AppContext.get();
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data at all, and getString falls
            // back to "" when only the key is missing.
            channel = meta == null ? "" : meta.getString("m4399_channel", "");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }
    }

    String getChannel() {
        return channel;
    }
}
