/*
 * Debug overrides kept on the device in their own SharedPreferences file.
 */
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.support.AppContext;

public class MockSettings {

    public static String getString(String key, String defValue) {
        return AppContext.get().getSharedPreferences("m4399_mock_settings", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
