/*
 * Stand-in for the SDK's API server, which can't be had here, on a loopback port. It answers the
 * config and switches from the posted device JSON, and prints and keeps each error report.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/openapiv2/", exchange -> {
            byte[] reply = answer(exchange).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static JSONObject answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] entry = pair.split("=", 2);
            form.put(URLDecoder.decode(entry[0], StandardCharsets.UTF_8), URLDecoder.decode(entry[1], StandardCharsets.UTF_8));
        }
        JSONObject device;
        try {
            device = new JSONObject(form.get("device"));
        } catch (JSONException | NullPointerException e) {
            return reply(400, "Bad device", null);
        }
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/conf.html")) {
            String gameKey = device.optString("GAME_KEY");
            return gameKey.isEmpty() ? reply(403, "The game key is missing", null) : reply(200, "OK",
                    Map.of("game_key", gameKey, "debug", device.optBoolean("DEBUG"), "runtime", device.optString("RUNTIME")));
        }
        if (path.endsWith("/func-switch.html")) {
            return reply(200, "OK", Map.of("debug_log", device.optBoolean("DEBUG"),
                    "game_box", !device.optString("GAME_BOX_VERSION").isEmpty()));
        }
        System.out.println("Error report: " + form);
        reports.add(form);
        return reply(200, "OK", null);
    }

    private static JSONObject reply(int code, String message, Map<String, ?> result) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("result", result);
        return new JSONObject(reply);
    }
}
