package com.wh.authserver;

import android.net.Uri;
import android.text.TextUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Small replacement for the real-name SDK's auth server, a sign-in service that can't be had
 * here: HTTP on loopback, people kept in memory. POST /sync (uid) gives the settings it was
 * started with and that uid's record; /realname (name, id_number) checks the ID number's form,
 * check digit and birth date, records the person and answers adult or not; /remain gives a
 * minor's seconds left by the adult notice's rule, Friday to Sunday 20:00-21:00, else none.
 */
public final class AuthServer {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private final JSONObject settings;
    private final Clock clock;
    private final Map<String, JSONObject> people = new HashMap<>();
    private HttpServer server;

    public AuthServer(JSONObject settings, Clock clock) {
        this.settings = settings;
        this.clock = clock;
    }

    /**
     * Listens on loopback at the port of address, the app's "auth_server" setting.
     */
    public void start(String address) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(address).getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            body = in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
        Uri form = Uri.parse("?" + body);
        JSONObject reply = new JSONObject();
        try {
            try {
                reply.put("code", 0).put("data", answer(exchange.getRequestURI().getPath(), form));
            } catch (IllegalArgumentException e) {
                reply.put("code", 1).put("msg", e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, Uri form) throws JSONException {
        switch (path) {
            case "/sync":
                return new JSONObject().put("settings", settings).putOpt("auth", people.get(form.getQueryParameter("uid")));
            case "/realname":
                return register(form.getQueryParameter("name"), form.getQueryParameter("id_number"));
            case "/remain":
                return new JSONObject().put("surplus", remainSeconds());
            default:
                throw new IllegalArgumentException("unknown request " + path);
        }
    }

    private JSONObject register(String name, String id) throws JSONException {
        if (TextUtils.isEmpty(name) || id == null || !id.matches("\\d{17}[\\dX]")) {
            throw new IllegalArgumentException("身份证号码格式不正确");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            throw new IllegalArgumentException("身份证号码校验位不正确");
        }
        LocalDate today = LocalDate.now(clock);
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("出生日期不正确");
        }
        if (birth.isAfter(today)) {
            throw new IllegalArgumentException("出生日期不正确");
        }
        JSONObject person = new JSONObject().put("uid", "u" + (people.size() + 1)).put("name", name)
                .put("authed", true).put("adult", !birth.plusYears(18).isAfter(today));
        people.put(person.getString("uid"), person);
        return person;
    }

    private long remainSeconds() {
        ZonedDateTime now = ZonedDateTime.now(clock);
        boolean allowed = now.getDayOfWeek().getValue() >= 5 && now.getHour() == 20;
        return allowed ? Duration.between(now, now.truncatedTo(ChronoUnit.HOURS).plusHours(1)).getSeconds() : 0;
    }
}
