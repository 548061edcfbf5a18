/*
 * The SDK's entry point: the game hands in its config and starts the SDK from its Activity, which
 * sets the app context, inits the device provider and loads the startup config.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.provider.ConfigLoader;
import cn.m4399.operate.provider.InitConfig;
import cn.m4399.operate.provider.SdkProvider;
import cn.m4399.operate.support.AppContext;
import cn.m4399.operate.support.ResultCallback;

public class OperateCenter {
    private static final OperateCenter instance = new OperateCenter();
    private OperateConfig config;

    public static OperateCenter getInstance() {
        return instance;
    }

    public OperateConfig getConfig() {
        return config;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    public void init(Activity activity, ResultCallback<InitConfig> callback) {
        AppContext.set(activity.getApplicationContext());
        SdkProvider.getInstance().init();
        new ConfigLoader().loadConfig(activity, callback);
    }
}
