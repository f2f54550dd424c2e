// Stands in for the game's account and order server: an HTTP server on 127.0.0.1 (a free port) that keeps
// everything in memory and answers from what it is sent, as {"tars_ret":0 or a code,"message":..,"data":..}.
package com.zentelio.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class GameServer {

    /** Answers one request: its body (JSON object or form fields) and headers. */
    public interface Route {
        Map<String, Object> answer(Map<String, Object> body, Headers headers);
    }

    private static GameServer instance;
    private final Gson gson = new Gson();
    private final HttpServer http;
    /** The server's time (play-time rules, ages); a test may set it. */
    public volatile Clock clock = Clock.systemDefaultZone();
    public final AccountRoutes accounts;
    public final OrderRoutes orders;
    public final ThirdLoginRoutes thirdLogin;

    /** One server per JVM, started on first use; tests and the example share it. */
    public static synchronized GameServer get() {
        if (instance == null) {
            instance = new GameServer();
        }
        return instance;
    }

    private GameServer() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // each area adds its routes here
        accounts = new AccountRoutes(this);
        orders = new OrderRoutes(this);
        thirdLogin = new ThirdLoginRoutes(this);
        new MsaRoutes(this);
        http.start();
    }

    /** The value for the SDK's host URL setting (MNWRH_HOST_URL). */
    public String hostUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Serves POST /json/{path}. Routes run one at a time. */
    public void route(String path, Route route) {
        http.createContext("/json/" + path, exchange -> {
            byte[] out;
            try {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, Object> body = parse(text, exchange.getRequestHeaders().getFirst("Content-Type"));
                synchronized (this) {
                    out = gson.toJson(route.answer(body, exchange.getRequestHeaders())).getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
    }

    private Map<String, Object> parse(String text, String contentType) {
        Map<String, Object> body = new HashMap<>();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    body.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else if (!text.isEmpty()) {
            body = gson.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
        }
        return body;
    }

    /** A field as text (whole numbers without ".0"); null when absent or empty. */
    public static String text(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null || "".equals(value) ? null : String.valueOf(value);
    }

    public static Map<String, Object> reply(int tarsRet, String message, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("tars_ret", tarsRet);
        answer.put("message", message);
        answer.put("data", data);
        return answer;
    }
}
