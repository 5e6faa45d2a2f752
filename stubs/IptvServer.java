/*
 * A stand-in for the IPTV middleware that the app talks to (https://<domain>/feeds/iptv.php): not
 * that server, but a small working replacement for the tests and the start, run in-process on the
 * port of the app's "domain" setting. It answers every action of the contract in shared/DESIGN.md
 * from stubs/iptv-data.json and its own state in memory (which MAC is bound to which account, the
 * last login and the last reported status of each MAC), and serves the images that the data names.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IptvServer {
    private static IptvServer running;

    final JSONObject data;
    private final Set<String> images = new HashSet<>();
    private final Map<String, JSONObject> accountOfMac = new ConcurrentHashMap<>();
    private final Map<String, String> lastLoginOfMac = new ConcurrentHashMap<>();
    private final Map<String, String> statusOfMac = new ConcurrentHashMap<>();

    /**
     * Starts the server on the port of domain ("host:port") the first time; every call, the first
     * too, begins from a state where no device is bound.
     */
    public static synchronized IptvServer start(String domain) throws Exception {
        if (running == null) {
            running = new IptvServer(Integer.parseInt(domain.substring(domain.lastIndexOf(':') + 1)));
        }
        running.accountOfMac.clear();
        running.lastLoginOfMac.clear();
        running.statusOfMac.clear();
        return running;
    }

    /** The status that the device with this MAC last reported, or null. */
    public String statusOf(String mac) {
        return statusOfMac.get(mac);
    }

    private IptvServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "iptv-data.json")), StandardCharsets.UTF_8));
        for (JSONObject channel : channels()) {
            images.add(channel.getString("image"));
            JSONArray vods = channel.getJSONArray("vods");
            for (int i = 0; i < vods.length(); i++) {
                images.add(vods.getJSONObject(i).getString("image"));
            }
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/feeds/iptv.php", exchange -> {
            String host = "https://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            String body;
            try {
                body = answer(query(exchange), host).toString();
            } catch (RuntimeException | JSONException e) {
                body = box("failed", e.getMessage()).toString();
            }
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/images/".length());
            if (images.contains(name)) {
                send(exchange, 200, "image/png", image(name));
            } else {
                send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    private JSONObject answer(Map<String, String> q, String host) throws JSONException {
        String action = q.getOrDefault("action", "");
        switch (action) {
            case "register": {
                JSONObject account = account(need(q, "username"));
                if (account == null || !account.getString("password").equals(need(q, "password"))) {
                    return box("failed", "Invalid username or password");
                }
                accountOfMac.put(need(q, "mac"), account);
                return box("success", "Device registered to " + account.getString("username"));
            }
            case "authenticate": {
                String mac = need(q, "mac");
                if (!accountOfMac.containsKey(mac)) {
                    return box("false", "Device not registered");
                }
                lastLoginOfMac.put(mac, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                return box("true", "Device authenticated");
            }
            case "updatestbinfo":
                statusOfMac.put(need(q, "mac"), need(q, "status"));
                return box("success", "Status recorded");
            case "getchannels":
            case "getepgs": {
                bound(q);
                if (action.equals("getepgs")) {
                    date(need(q, "date"));
                }
                JSONArray category = new JSONArray();
                for (JSONObject channel : channels()) {
                    JSONObject item = new JSONObject()
                            .put("name", channel.opt("name"))
                            .put("sd_image", host + "images/" + channel.getString("image"))
                            .put("hls_url", host + channel.getString("stream"));
                    if (action.equals("getchannels")) {
                        item.put("vod_url", host + "feeds/iptv.php?action=getvods&id=" + channel.getInt("id"));
                    } else {
                        JSONArray program = new JSONArray();
                        JSONArray programs = channel.getJSONArray("programs");
                        for (int i = 0; i < programs.length(); i++) {
                            JSONObject p = programs.getJSONObject(i);
                            program.put(new JSONObject().put("live_name", p.get("live_name"))
                                    .put("@attributes", new JSONObject().put("start", p.getString("start")).put("end", p.getString("end"))));
                        }
                        item.put("programs", new JSONObject().put("program", program));
                    }
                    category.put(item);
                }
                return new JSONObject().put("categories", new JSONObject().put("category", category));
            }
            case "getvods": {
                bound(q);
                String id = need(q, "id");
                for (JSONObject channel : channels()) {
                    if (String.valueOf(channel.getInt("id")).equals(id)) {
                        JSONArray item = new JSONArray();
                        JSONArray vods = channel.getJSONArray("vods");
                        for (int i = 0; i < vods.length(); i++) {
                            JSONObject vod = vods.getJSONObject(i);
                            item.put(new JSONObject().put("title", vod.getString("title"))
                                    .put("sd_image", host + "images/" + vod.getString("image"))
                                    .put("hls_url", host + vod.getString("stream")));
                        }
                        return new JSONObject().put("feed", new JSONObject().put("item", item));
                    }
                }
                return box("failed", "No channel " + id);
            }
            case "getclientinfo": {
                String mac = need(q, "mac");
                JSONObject account = bound(q);
                JSONObject client = new JSONObject(account.getJSONObject("client").toString())
                        .put("lastlogin", lastLoginOfMac.getOrDefault(mac, ""));
                return new JSONObject().put("client", client)
                        .put("products", new JSONObject().put("product", account.getJSONArray("products")));
            }
            default:
                return box("failed", "Unknown action " + action);
        }
    }

    private static JSONObject box(String result, String message) {
        try {
            return new JSONObject().put("boxapi", new JSONObject().put("result", result).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String need(Map<String, String> q, String name) {
        String value = q.get(name);
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return value;
    }

    private static void date(String date) {
        try {
            LocalDate.parse(date, DateTimeFormatter.ofPattern("uuuu-M-d"));
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Invalid date " + date);
        }
    }

    /** The account that the request's MAC is bound to. */
    private JSONObject bound(Map<String, String> q) {
        JSONObject account = accountOfMac.get(need(q, "mac"));
        if (account == null) {
            throw new IllegalArgumentException("Device not registered");
        }
        return account;
    }

    private JSONObject account(String username) throws JSONException {
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("username").equals(username)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> channels() throws JSONException {
        JSONArray channels = data.getJSONArray("channels");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < channels.length(); i++) {
            list.add(channels.getJSONObject(i));
        }
        return list;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** A solid square in a colour drawn from the image's name, so each image looks its own. */
    private static byte[] image(String name) throws IOException {
        BufferedImage square = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                square.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
