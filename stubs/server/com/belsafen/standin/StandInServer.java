// Stand-in for the app maker's backend and for the profiles' Xtream-style panels, which can't be
// had here: a small working server on 127.0.0.1 (the JDK's HTTP server) that answers what the app
// asks for, from the data file stubs/backend.json and from what it stores while it runs.
//
// The device check and the coupon activation are the app's licence: this stand-in always refuses
// them (status -1 with an expiry in the past; no coupon is accepted), whatever it is sent.
//
// Run on its own (see README): its port is the argument or the system property standin.port.
package com.belsafen.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

    private static final int LICENCE_STATUS = -1;
    private static final String LICENCE_EXPIRED_AT = "2024-01-01 00:00:00";
    private static final String COUPON_REFUSAL = "This coupon is not valid for this device.";
    private static final Pattern MEDIA = Pattern.compile("^/(?:live/|movie/|series/)?([^/]+)/([^/]+)/(\\w+)\\.(\\w+)$");

    private final HttpServer server;
    private final String base;
    private final JsonObject data;
    private final Map<String, String> deviceIds = new HashMap<>();
    private final Map<String, List<JsonObject>> profiles = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private int nextProfileId = 1;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.data", "stubs/backend.json"))), StandardCharsets.UTF_8);
        data = JsonParser.parseString(json.replace("{base}", base)).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 8080));
        System.out.println("Stand-in backend at " + server.baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    /**
     * The data file as loaded; a test may change its values (the about details, say).
     */
    public JsonObject data() {
        return data;
    }

    /**
     * Each request received: "METHOD path {form fields}".
     */
    public List<String> requests() {
        return requests;
    }

    public synchronized List<JsonObject> profiles(String deviceId) {
        return profiles.computeIfAbsent(deviceId, k -> new ArrayList<>());
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            requests.add(exchange.getRequestMethod() + " " + path + " " + form);
            route(exchange, path, form);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> form) throws IOException {
        if (path.equals("/api/v1/app")) {
            json(exchange, app(form.getOrDefault("method_name", "")));
        } else if (path.equals("/api/device")) {
            json(exchange, deviceCheck(form));
        } else if (path.equals("/api/activation")) {
            JsonObject refusal = new JsonObject();
            refusal.addProperty("validation", false);
            refusal.addProperty("message", COUPON_REFUSAL);
            json(exchange, refusal);
        } else if (path.startsWith("/api/users/")) {
            json(exchange, exchange.getRequestMethod().equals("DELETE") ? deleteUser(path.substring("/api/users/".length())) : addUser(form));
        } else if (path.endsWith("player_api.php")) {
            json(exchange, panel(form));
        } else if (path.equals("/get.php") || path.startsWith("/m3u/")) {
            JsonObject account = path.equals("/get.php") ? account(form.get("username"), form.get("password"))
                    : account(path.substring("/m3u/".length()).replace(".m3u", ""), null);
            if (account == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "audio/x-mpegurl", m3u(account).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", image(path));
        } else if (path.equals("/update/app.apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", media(4096));
        } else {
            Matcher matcher = MEDIA.matcher(path);
            if (matcher.matches() && account(matcher.group(1), matcher.group(2)) != null) {
                // Every stream id and every extension of a known account gets the same
                // content-free packets, where a panel serves that channel's, film's or episode's
                // own stream.
                send(exchange, 200, "video/mp2t", media(188 * 50));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    // app backend

    private JsonElement app(String method) {
        JsonObject answer = new JsonObject();
        if (method.equals("get_notifications")) {
            answer.add("TNANDROAPP", data.get("notifications"));
        } else {
            answer.addProperty("status", "1");
            answer.addProperty("message", "");
            answer.add("app_details", data.get("about"));
        }
        return answer;
    }

    /**
     * The licence refuses: status -1 and an expiry in the past, with the profiles stored for the
     * device's MAC.
     */
    private synchronized JsonElement deviceCheck(Map<String, String> form) {
        String mac = form.getOrDefault("wifi_mac", "");
        String deviceId = deviceIds.computeIfAbsent(mac, k -> String.valueOf(deviceIds.size() + 1));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", LICENCE_STATUS);
        answer.addProperty("expired_at", LICENCE_EXPIRED_AT);
        answer.addProperty("id", deviceId);
        JsonArray playlist = new JsonArray();
        profiles(deviceId).forEach(playlist::add);
        answer.add("playlist", playlist);
        return answer;
    }

    /**
     * Stores a profile for the device "id", or updates the one with "user_id".
     */
    private synchronized JsonElement addUser(Map<String, String> form) {
        List<JsonObject> list = profiles(form.getOrDefault("id", ""));
        JsonObject profile = null;
        for (JsonObject candidate : list) {
            if (candidate.get("id").getAsString().equals(form.get("user_id"))) {
                profile = candidate;
            }
        }
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("id", nextProfileId++);
            list.add(profile);
        }
        String username = form.getOrDefault("username", "");
        String password = form.getOrDefault("password", "");
        profile.addProperty("profile_name", form.getOrDefault("profile_name", ""));
        profile.addProperty("host", form.getOrDefault("host", ""));
        profile.addProperty("username", username);
        profile.addProperty("password", password);
        profile.addProperty("is_xs", username.isEmpty() || password.isEmpty() ? "0" : "1");
        return status("1", "Profile saved");
    }

    private synchronized JsonElement deleteUser(String id) {
        for (List<JsonObject> list : profiles.values()) {
            list.removeIf(profile -> profile.get("id").getAsString().equals(id));
        }
        return status("1", "Profile deleted");
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    // panel

    private JsonObject account(String username, String password) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("username").getAsString().equals(username)
                    && (password == null || account.get("password").getAsString().equals(password))) {
                return account;
            }
        }
        return null;
    }

    private JsonElement panel(Map<String, String> form) {
        JsonObject account = account(form.get("username"), form.getOrDefault("password", ""));
        if (account == null) {
            JsonObject refused = new JsonObject();
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("auth", 0);
            refused.add("user_info", userInfo);
            return refused;
        }
        String action = form.getOrDefault("action", "");
        switch (action) {
            case "":
                return login(account);
            case "get_live_categories":
                return data.get("live_categories");
            case "get_live_streams":
                return data.get("live_streams");
            case "get_vod_categories":
                return data.get("vod_categories");
            case "get_vod_streams":
                return data.get("vod_streams");
            case "get_series_categories":
                return data.get("series_categories");
            case "get_series":
                return data.get("series");
            case "get_simple_data_table":
                return epg(form.getOrDefault("stream_id", ""));
            case "get_vod_info":
                return orEmpty(data.getAsJsonObject("vod_info").get(form.getOrDefault("vod_id", "")));
            case "get_series_info":
                return orEmpty(data.getAsJsonObject("series_info").get(form.getOrDefault("series_id", "")));
            default:
                return new JsonArray();
        }
    }

    private static JsonElement orEmpty(JsonElement element) {
        return element == null ? new JsonObject() : element;
    }

    private JsonElement login(JsonObject account) {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("username", account.get("username").getAsString());
        userInfo.addProperty("password", account.get("password").getAsString());
        userInfo.addProperty("message", "Welcome");
        userInfo.addProperty("auth", 1);
        for (String key : new String[]{"status", "exp_date", "is_trial", "active_cons", "created_at", "max_connections"}) {
            userInfo.add(key, account.get(key));
        }
        JsonArray formats = new JsonArray();
        formats.add(account.get("output").getAsString());
        userInfo.add("allowed_output_formats", formats);

        long now = System.currentTimeMillis() / 1000;
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("xui", true);
        serverInfo.addProperty("version", "1.5.12");
        serverInfo.addProperty("revision", 2);
        serverInfo.addProperty("url", "127.0.0.1");
        serverInfo.addProperty("port", String.valueOf(server.getAddress().getPort()));
        serverInfo.addProperty("https_port", "");
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("rtmp_port", "");
        serverInfo.addProperty("timestamp_now", now);
        serverInfo.addProperty("time_now", format(now));
        serverInfo.addProperty("timezone", "UTC");

        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        answer.add("server_info", serverInfo);
        return answer;
    }

    /**
     * The data file's programmes one after another from half an hour ago, titles and descriptions
     * in Base64, the one on now marked now_playing; none for a channel without an EPG id.
     */
    private JsonElement epg(String streamId) {
        JsonArray listings = new JsonArray();
        String channel = "";
        for (JsonElement element : data.getAsJsonArray("live_streams")) {
            if (element.getAsJsonObject().get("stream_id").getAsString().equals(streamId)) {
                channel = element.getAsJsonObject().get("epg_channel_id").getAsString();
            }
        }
        long now = System.currentTimeMillis() / 1000;
        long start = now - 30 * 60;
        int id = 1;
        // Every channel with an EPG id gets the same programmes from the data file, where a panel
        // gives each channel its own guide; has_archive is always 0 here, so no catch-up is ever
        // offered.
        for (JsonElement element : channel.isEmpty() ? new JsonArray() : data.getAsJsonArray("epg")) {
            JsonObject programme = element.getAsJsonObject();
            long stop = start + programme.get("minutes").getAsLong() * 60;
            JsonObject listing = new JsonObject();
            listing.addProperty("id", String.valueOf(id++));
            listing.addProperty("epg_id", streamId);
            listing.addProperty("title", base64(programme.get("title").getAsString()));
            listing.addProperty("description", base64(programme.get("description").getAsString()));
            listing.addProperty("channel_id", channel);
            listing.addProperty("start", format(start));
            listing.addProperty("end", format(stop));
            listing.addProperty("start_timestamp", String.valueOf(start));
            listing.addProperty("stop_timestamp", String.valueOf(stop));
            listing.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
            listing.addProperty("has_archive", 0);
            listings.add(listing);
            start = stop;
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        return answer;
    }

    private String m3u(JsonObject account) {
        Map<String, String> groups = new LinkedHashMap<>();
        for (JsonElement element : data.getAsJsonArray("live_categories")) {
            groups.put(element.getAsJsonObject().get("category_id").getAsString(), element.getAsJsonObject().get("category_name").getAsString());
        }
        StringBuilder list = new StringBuilder("#EXTM3U\n");
        for (JsonElement element : data.getAsJsonArray("live_streams")) {
            JsonObject stream = element.getAsJsonObject();
            list.append("#EXTINF:-1 tvg-id=\"").append(stream.get("epg_channel_id").getAsString())
                    .append("\" tvg-logo=\"").append(stream.get("stream_icon").getAsString())
                    .append("\" group-title=\"").append(groups.get(stream.get("category_id").getAsString()))
                    .append("\",").append(stream.get("name").getAsString()).append('\n')
                    .append(base).append("live/").append(account.get("username").getAsString()).append('/')
                    .append(account.get("password").getAsString()).append('/').append(stream.get("stream_id").getAsString()).append(".ts\n");
        }
        return list.toString();
    }

    // bytes

    /**
     * MPEG-TS null packets: a well-formed stream without content (decoding is the device's part).
     */
    private static byte[] media(int size) {
        byte[] bytes = new byte[size];
        java.util.Arrays.fill(bytes, (byte) 0xFF);
        for (int i = 0; i + 4 <= size; i += 188) {
            bytes[i] = 0x47;
            bytes[i + 1] = 0x1F;
            bytes[i + 2] = (byte) 0xFF;
            bytes[i + 3] = 0x10;
        }
        return bytes;
    }

    /**
     * A plain square of a colour made from the name.
     */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // plumbing

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String format(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void json(HttpExchange exchange, JsonElement answer) throws IOException {
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
