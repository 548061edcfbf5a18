/*
 * The feature-switch reply: the server's result object holds one entry a switch.
 */
package cn.m4399.operate;

import org.json.JSONObject;

public class FuncSwitchModel {
    private final JSONObject switches;

    public FuncSwitchModel(JSONObject result) {
        this.switches = result;
    }

    public JSONObject getSwitches() {
        return switches;
    }
}
