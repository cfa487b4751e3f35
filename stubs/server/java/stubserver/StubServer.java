// Stand-in for the app's HTTP server (the real one can't be had): the JDK's HttpServer on a free
// loopback port, its state in memory, loaded from stubs/server/seed.json at start. Each area's
// endpoints live in an *Api class that registers them here.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StubServer {
    /** Answers one request: return the "data" of a code-0 answer, or throw Refused. */
    public interface Handler {
        Object handle(Request r);
    }

    /** A refused request: answered with code 1 (or the given code) and the message. */
    public static class Refused extends RuntimeException {
        final int code;

        public Refused(String msg) {
            this(1, msg);
        }

        public Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One form POST: its fields and the user its userId + accessToken name (null if none). */
    public static class Request {
        public final Map<String, String> form;
        public JsonObject user;
        public String msg = "成功";

        Request(Map<String, String> form) {
            this.form = form;
        }

        public String get(String key) {
            return form.get(key);
        }

        public String get(String key, String def) {
            String v = form.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            String v = form.get(key);
            try {
                return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String require(String key) {
            String v = form.get(key);
            if (v == null || v.trim().isEmpty()) throw new Refused("缺少参数" + key);
            return v;
        }
    }

    public static final Gson GSON = new Gson();
    public static final File ROOT = findRoot();

    private final HttpServer http;
    public final JsonObject db;
    /** accessToken -> user id */
    public final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> flowRoutes = new HashMap<>();

    public StubServer() throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(new File(ROOT, "stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/app/api/", ex -> dispatch(ex, "/app/api/", false));
        http.createContext("/api/", ex -> dispatch(ex, "/api/", true));
        http.createContext("/files/", this::file);
        UserApi.register(this);
        ContactsApi.register(this);
        AccountApi.register(this);
        NoticeApi.register(this);
        MeetingApi.register(this);
        SocialApi.register(this);
        ProposalApi.register(this);
        NewsApi.register(this);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/api/";
    }

    public String flowBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String fileUrl(String name) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name;
    }

    /** An endpoint that needs no login (login itself). */
    public void open(String path, Handler h) {
        open.put(path, h);
    }

    /** An endpoint that checks userId + accessToken first. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** An endpoint of the workflow server (FLOW_BASE_URL). */
    public void flow(String path, Handler h) {
        flowRoutes.put(path, h);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String table, String id) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    /** The next numeric id of a table, as a string. */
    public String nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) max = Math.max(max, Long.parseLong(o.get("id").getAsString()));
        }
        return String.valueOf(max + 1);
    }

    public String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    /** A field of a record as a string, "" when missing or null. */
    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The user as the app reads it (UserInfo): no password. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        return o;
    }

    /** A page of a list: pageNo from 1, totalPage = ceil(n / pageSize). */
    public static JsonObject page(JsonArray all, int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        int from = Math.max(0, (pageNo - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageNo", pageNo);
        o.addProperty("pageSize", pageSize);
        o.addProperty("count", all.size());
        o.addProperty("totalPage", (all.size() + pageSize - 1) / pageSize);
        return o;
    }

    private void dispatch(HttpExchange ex, String prefix, boolean flow) throws IOException {
        String path = ex.getRequestURI().getPath().substring(prefix.length());
        JsonObject answer = new JsonObject();
        try {
            Request r = new Request(parseForm(ex));
            Handler h = flow ? flowRoutes.get(path) : open.get(path);
            if (h == null && !flow) {
                h = routes.get(path);
                if (h != null) r.user = authenticate(r);
            }
            if (h == null) throw new Refused("未知接口" + path);
            Object data;
            synchronized (this) {
                data = h.handle(r);
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", r.msg);
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Refused e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        // Seed data names its files "/files/NAME": they are served here, on this run's port.
        String json = answer.toString().replace("\"/files/", "\"" + fileUrl(""));
        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject authenticate(Request r) {
        String userId = r.get("userId");
        String token = r.get("accessToken");
        if (userId == null || token == null || !userId.equals(tokens.get(token))) {
            throw new Refused("登录已失效，请重新登录");
        }
        return find("users", userId);
    }

    private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
            form.put(k, v);
        }
        return form;
    }

    private void file(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File f = new File(ROOT, "stubs/server/files/" + name);
        if (!f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static File findRoot() {
        File dir = new File("").getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/server/seed.json").isFile()) dir = dir.getParentFile();
        return dir == null ? new File("").getAbsoluteFile() : dir;
    }
}
