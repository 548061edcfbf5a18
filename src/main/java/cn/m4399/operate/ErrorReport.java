/*
 * An error event posted to the SDK's API server, with its code, message and the request params.
 */
package cn.m4399.operate;

import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ResultCallback;
import cn.m4399.operate.support.SdkLog;
import cn.m4399.operate.support.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the report fields in one map and posts them once when send runs. Each setter returns
 * this so calls can chain, and a later put with the same key replaces the earlier value.
 */
public class ErrorReport {
    private static final String reportUrl = "https://m.sdk-api.example/openapiv2/error-report.html";
    private final Map<String, String> params = new HashMap<>();

    public ErrorReport event(String event) {
        params.put("event", event);
        return this;
    }

    /**
     * Copies every entry into the report map. A "event", "code" or "message" key in the given map
     * overwrites one set earlier, and a setter called afterwards wins over it.
     */
    public ErrorReport params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public ErrorReport code(int code) {
        params.put("code", String.valueOf(code));
        return this;
    }

    public ErrorReport message(String message) {
        params.put("message", message);
        return this;
    }

    /**
     * The post runs on its own thread. The callback only logs the server's code and message, so a
     * failed report is neither retried nor raised to the caller.
     */
    public void send() {
        HttpRequest.create().url(reportUrl).params(params).execute(Void.class, new ResultCallback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                SdkLog.info("Error report %s: %d %s", params.get("event"), result.code(), result.message());
            }
        });
    }
}
