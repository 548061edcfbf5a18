/*
 * The SDK's SharedPreferences.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.support.AppContext;

/**
 * Both methods read the "m4399_operate" file through the context AppContext holds, so
 * AppContext.set must run first, as OperateCenter.init does.
 */
public class SdkPrefs {

    public static SharedPreferences get() {
        return AppContext.get().getSharedPreferences("m4399_operate", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get().getBoolean(key, defValue);
    }
}
