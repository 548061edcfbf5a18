/*
 * Posts form-encoded params off the main thread and hands the JSON reply, as an AlResult, back on
 * the main thread. The system property m4399.api.host, when set, replaces the API host in a URL.
 */
package cn.m4399.operate.support.network;

import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ResultCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Build a request with url and params, then call execute. Both must be set before execute, since
 * post reads them on the worker thread.
 */
public class HttpRequest {
    /**
     * Only this prefix is swapped, so URLs on other hosts pass through unchanged.
     */
    private static final String API_HOST = "https://m.sdk-api.example";
    private String url;
    private Map<String, String> params;

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url.replace(API_HOST, System.getProperty("m4399.api.host", API_HOST));
        return this;
    }

    public HttpRequest params(Map<String, String> params) {
        // Kept by reference, so changes made to the map before the worker thread encodes it end up
        // in the request.
        this.params = params;
        return this;
    }

    public <T> void execute(final Class<T> type, final ResultCallback<T> callback) {
        // The Handler is bound to the main looper whatever thread calls execute, so the callback
        // always runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AlResult<T> result = post(type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /** On code 200 the model is built from "result" by its JSONObject constructor. */
    private <T> AlResult<T> post(Class<T> type) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For example, {a=1, b=x y} encodes to "a=1&b=x+y". The order follows the map's
                // iteration, and a null value is sent as the text "null" through String.valueOf.
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any HTTP status other than 200 counts as a network error, with a message such as
            // "HTTP 500".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new AlResult<>(AlResult.NETWORK_ERROR, "HTTP " + connection.getResponseCode(), null);
            }
            // The "\\A" delimiter makes Scanner return the whole body as one token. An empty body
            // throws, which lands in the generic catch with BAD's code.
            JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            int code = reply.optInt("code");
            JSONObject result = reply.optJSONObject("result");
            // A model is built only when the reply's code is 200 and a "result" object is present.
            // type needs a public constructor taking a JSONObject, or reflection throws and the
            // outcome gets BAD's code.
            T data = code != AlResult.SUCCESS || result == null
                    ? null : type.getConstructor(JSONObject.class).newInstance(result);
            return new AlResult<>(code, reply.optString("message"), data);
        } catch (IOException e) {
            return new AlResult<>(AlResult.NETWORK_ERROR, e.toString(), null);
        } catch (Exception e) {
            return new AlResult<>(AlResult.BAD.code(), e.toString(), null);
        }
    }
}
