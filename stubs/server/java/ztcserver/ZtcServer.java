// Stand-in for the app's backend server: a small HTTP server answering the app's paths from data.json, kept in memory.
package ztcserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ZtcServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public interface RawHandler {
        void handle(Req r, HttpExchange ex) throws Exception;
    }

    /** Answers {"success":false,"message":...}. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public static class Req {
        public String method;
        public String path;
        public Map<String, String> params = new HashMap<>();
        public byte[] body;
        public Headers headers;
        public String session;
        public JsonObject user;

        public String p(String key) {
            return params.get(key);
        }

        public String p(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int i(String key, int def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        }
    }

    private static class Route {
        boolean needsSession;
        Handler handler;
        RawHandler raw;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();
    // ztcid -> user id; sessions replaced by a later login of the same user are kept apart
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> replaced = new HashSet<>();
    private int lastId = 10000;
    // e-mail -> the last verify code (no mail here: LoginApi prints it, and tests read it)
    final Map<String, String> verifyCodes = new HashMap<>();

    private ZtcServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // {UPLOAD} in the seed names this server's own file address
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("ztc.data", "stubs/server/data.json"))),
                StandardCharsets.UTF_8);
        data = JsonParser.parseString(seed.replace("{UPLOAD}", base())).getAsJsonObject();
        LoginApi.register(this);
        EvaluationApi.register(this);
        PayApi.register(this);
        CourseApi.register(this);
        PracticeApi.register(this);
        ImApi.register(this);
        FileApi.register(this);
        server.createContext("/", this::serve);
        server.start();
    }

    public static ZtcServer start(int port) {
        try {
            return new ZtcServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** This server's address, "http://127.0.0.1:PORT/", under which the uploaded files are served. */
    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ZtcServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("ZtcServer listening on " + s.port());
    }

    /** A path ending in "*" answers every path that starts with the part before it. */
    public void route(String path, boolean needsSession, Handler h) {
        Route r = new Route();
        r.needsSession = needsSession;
        r.handler = h;
        routes.put(path, r);
    }

    public void routeRaw(String path, boolean needsSession, RawHandler h) {
        Route r = new Route();
        r.needsSession = needsSession;
        r.raw = h;
        routes.put(path, r);
    }

    private Route find(String path) {
        Route r = routes.get(path);
        String best = null;
        if (r == null) {
            for (String p : routes.keySet()) {
                if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1))
                        && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            r = best == null ? null : routes.get(best);
        }
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.headers = ex.getRequestHeaders();
            req.body = ex.getRequestBody().readAllBytes();
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            String type = req.headers.getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            }
            req.session = cookie(req.headers);
            Integer uid = req.session == null ? null : sessions.get(req.session);
            req.user = uid == null ? null : user(uid);
            Route route = find(req.path);
            if (route == null) {
                send(ex, 404, "text/plain", "NOT_FOUND");
            } else if (route.needsSession && req.user == null) {
                send(ex, 511, "text/plain", replaced.contains(req.session) ? "LOGGED_IN_ELSEWHERE"
                        : "NETWORK_AUTHENTICATION_REQUIRED");
            } else if (route.raw != null) {
                route.raw.handle(req, ex);
            } else {
                JsonObject out = new JsonObject();
                try {
                    Object rows = route.handler.handle(req);
                    out.addProperty("success", true);
                    out.add("rows", rows instanceof JsonElement ? (JsonElement) rows : GSON.toJsonTree(rows));
                } catch (Fail f) {
                    out.addProperty("success", false);
                    out.addProperty("message", f.getMessage());
                }
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(out));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // some values (e.g. the password map) are sent without encoding
            return s;
        }
    }

    private static String cookie(Headers headers) {
        List<String> all = headers.get("Cookie");
        if (all != null) {
            for (String line : all) {
                for (String c : line.split(";")) {
                    c = c.trim();
                    if (c.startsWith("ztcid=")) {
                        // loopj (RestClient) sends its version-1 cookie quoted: ztcid="..."
                        return c.substring(6).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- sessions

    /** Opens a session for the user; the user's earlier sessions answer "logged in elsewhere". */
    public String login(JsonObject user) {
        int id = user.get("id").getAsInt();
        sessions.entrySet().removeIf(e -> {
            if (e.getValue() == id) {
                replaced.add(e.getKey());
                return true;
            }
            return false;
        });
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, id);
        return sid;
    }

    public void logout(String session) {
        sessions.remove(session);
    }

    /** The verify code last sent to this e-mail address by user/sendVerifyCode. */
    public String verifyCode(String email) {
        return verifyCodes.get(email);
    }

    // ---------------------------------------------------------------- shared helpers

    public JsonObject data() {
        return data;
    }

    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    public JsonObject user(int id) {
        for (JsonElement e : list("users")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject userByLogin(String school, String userName) {
        for (JsonElement e : list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.get("school").getAsString().equals(school) && u.get("userName").getAsString().equals(userName)) {
                return u;
            }
        }
        return null;
    }

    public synchronized int nextId() {
        return ++lastId;
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Newest first by id: the rows below lastId (when given), at most pageSize of them. */
    public static JsonArray page(List<JsonObject> rows, Req r) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        int last = r.i("lastId", 0);
        int size = r.i("pageSize", Integer.MAX_VALUE);
        JsonArray out = new JsonArray();
        for (JsonObject o : sorted) {
            if (out.size() < size && (last <= 0 || o.get("id").getAsInt() < last)) {
                out.add(o);
            }
        }
        return out;
    }
}
