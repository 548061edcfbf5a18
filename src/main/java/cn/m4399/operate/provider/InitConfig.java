/*
 * The startup config the server returns, with the feature switches that ConfigLoader merges in.
 */
package cn.m4399.operate.provider;

import org.json.JSONObject;

public class InitConfig {
    public final JSONObject config;
    public JSONObject switches;

    public InitConfig(JSONObject result) {
        this.config = result;
    }

    void setSwitches(JSONObject switches) {
        this.switches = switches;
    }
}
