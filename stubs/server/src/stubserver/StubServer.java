/*
 * Stand-in for the app's own servers, for tests and local runs on loopback; all state is kept in memory.
 * It serves what the app's Retrofit interfaces (repo/network/api) and its analytics reporter call:
 *  - accounts (UdApi): POST /login, /signup, /refreshtoken; GET /employee/userinfo (header Authorization);
 *  - filter settings (DnsApi): GET/PATCH /api/3/settings/{id}, GET .../{id}/defaults, PATCH .../{id}/type,
 *    GET /api/3/stats/{id}; block lists: GET /api/3/domains, /api/3/domains/{name} (from data/blocklists);
 *  - client config (ConfigApi): POST /config/; events (EventsApi): POST /events/; the analytics reporter:
 *    POST /analytics; each body is kept, and a GET on the same path returns {"count", "bodies"};
 *  - DNS-over-HTTPS (RFC 8484, GET ?dns= and POST) at /dns-query, answering A/AAAA from data/hosts
 *    (NXDOMAIN for unknown names); at /dns-query/{id} a credential's settings also block the names of
 *    its enabled block lists, and the queries are counted for /api/3/stats/{id};
 *  - for tests only: POST /admin/users {email?, password?, deviceId?, plan: trial|paid|none, expired, feature}
 *    makes an account, POST /admin/tokens {email|deviceId, ttlSeconds} issues it a token pair, POST
 *    /admin/blocklists {name, body} serves that body as the block list from then on.
 * Run from the repository root: java -cp <gson, dnsjava, slf4j-api jars> stubs/server/src/stubserver/StubServer.java
 * [port [httpsPort]], or StubServer.start(0) in a test. The HTTPS listener uses data/stub-tls.p12, which
 * trustStub() makes the JVM's default SSLContext trust.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.xbill.DNS.AAAARecord;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

public final class StubServer {
    public static final Path DATA = Paths.get("stubs/server/data");
    static final char[] KEYSTORE_PASSWORD = "stubpass".toCharArray();
    static final int PRODUCT_ID = 5;
    static final int DNS_FEATURE_ID = 9;
    static final long TRIAL_SECONDS = 7 * 86400L, PAID_SECONDS = 365 * 86400L, TOKEN_SECONDS = 3600;
    static final String[] LISTS = {"basic_ads_block", "smart_threat_intelligence_feeds"};
    static final Pattern API = Pattern.compile("/api/3/(settings|stats|domains)/([^/]*)(/defaults|/type)?");

    static final class User {
        int number;
        String email, password, plan;
        long startTime, endTime;
        boolean feature;
        String id() { return "u" + number; }
        String credentialId() { return "cred-" + number; }
        boolean active() { return !plan.equals("none") && endTime >= now(); }
    }

    static final class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    final Gson gson = new Gson();
    final HttpServer http;
    HttpsServer https;
    final Map<String, User> usersByEmail = new HashMap<>(), usersByDevice = new HashMap<>();
    final Map<String, User> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    final Map<String, Long> tokenExpiry = new HashMap<>();
    final Map<String, JsonObject> settings = new HashMap<>();
    final Map<String, long[]> stats = new HashMap<>();
    final Map<String, List<String>> received = new HashMap<>();
    /** Block lists served in place of their data file (POST /admin/blocklists). */
    final Map<String, String> lists = new HashMap<>();
    final JsonObject defaults;
    final Map<String, String[]> hosts = new HashMap<>();
    int users, serial;

    private StubServer(int port) throws IOException {
        defaults = JsonParser.parseString(Files.readString(DATA.resolve("settings-defaults.json"))).getAsJsonObject();
        for (String line : Files.readAllLines(DATA.resolve("hosts"))) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) {
                String[] known = hosts.getOrDefault(words[i].toLowerCase(), new String[0]);
                String[] more = java.util.Arrays.copyOf(known, known.length + 1);
                more[known.length] = words[0];
                hosts.put(words[i].toLowerCase(), more);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(http);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Adds the HTTPS listener (same endpoints) on 127.0.0.1; returns its port. */
    public synchronized int startHttps(int port) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        serve(https);
        return https.getAddress().getPort();
    }

    /** Makes this JVM's default SSLContext (SSLSocketFactory.getDefault()) trust the stub's certificate. */
    public static SSLContext trustStub() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        SSLContext.setDefault(context);
        return context;
    }

    static KeyStore keyStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DATA.resolve("stub-tls.p12"))) {
            store.load(in, KEYSTORE_PASSWORD);
        }
        return store;
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            String path = ex.getRequestURI().getPath();
            Object answer;
            synchronized (this) {
                answer = path.startsWith("/dns-query") ? doh(ex, body, path) : route(ex, ex.getRequestMethod() + " " + path, body);
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer
                    : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            String type = answer instanceof byte[] ? "application/dns-message"
                    : answer instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
            send(ex, 200, type, bytes);
        } catch (HttpError e) {
            send(ex, e.code, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Object route(HttpExchange ex, String call, byte[] body) throws IOException {
        for (String kept : new String[] {"/config", "/events", "/analytics"}) {
            String path = call.substring(call.indexOf(' ') + 1);
            if (path.equals(kept) || path.startsWith(kept + "/")) {
                List<String> bodies = received.computeIfAbsent(kept, k -> new ArrayList<>());
                if (call.startsWith("GET ")) return map("count", bodies.size(), "bodies", bodies);
                bodies.add(new String(body, StandardCharsets.UTF_8));
                // The client config answer is the settings for the plan of the token it carries.
                User user = kept.equals("/config") ? accessTokens.get(ex.getRequestHeaders().getFirst("Authorization")) : null;
                return kept.equals("/config") ? defaults(user != null && user.active()) : "";
            }
        }
        JsonObject json = body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        switch (call) {
            case "POST /login": {
                User user = usersByEmail.get(text(json, "email"));
                if (user == null || !user.password.equals(text(json, "password")) || json.get("productId").getAsInt() != PRODUCT_ID) {
                    return map("status", 2);
                }
                return map("status", 0, "tokens", issue(user, TOKEN_SECONDS));
            }
            case "POST /signup": {
                String deviceId = text(json, "deviceId");
                if (deviceId.isEmpty() || json.get("productId").getAsInt() != PRODUCT_ID) return map("status", 1);
                User user = usersByDevice.get(deviceId);
                if (user != null && user.email != null) return map("status", 2);
                if (user != null && !user.active()) return map("status", 4);
                if (user != null && !json.get("force").getAsBoolean()) return map("status", 3);
                if (user == null) user = newUser(null, null, deviceId, "trial", false, true);
                return map("status", 0, "tokens", issue(user, TOKEN_SECONDS));
            }
            case "POST /refreshtoken": {
                User user = refreshTokens.get(text(json, "refreshToken"));
                if (user == null) throw new HttpError(401, "unknown refresh token");
                return issue(user, TOKEN_SECONDS);
            }
            case "GET /employee/userinfo":
                return userInfo(authorized(ex));
            case "GET /api/3/domains": {
                List<Object> lists = new ArrayList<>();
                for (String name : LISTS) {
                    lists.add(map("name", name, "lastUpdateTime", Files.getLastModifiedTime(DATA.resolve("blocklists/" + name)).toMillis()));
                }
                return lists;
            }
            case "POST /admin/users": {
                String email = json.has("email") ? text(json, "email") : null;
                if (email != null && usersByEmail.containsKey(email)) throw new HttpError(409, "user exists");
                User user = newUser(email, text(json, "password"), json.has("deviceId") ? text(json, "deviceId") : null,
                        json.has("plan") ? text(json, "plan") : "paid", json.has("expired") && json.get("expired").getAsBoolean(),
                        !json.has("feature") || json.get("feature").getAsBoolean());
                return map("userId", user.id(), "credentialId", user.credentialId());
            }
            case "POST /admin/blocklists":
                lists.put(text(json, "name"), text(json, "body"));
                return map("name", text(json, "name"));
            case "POST /admin/tokens": {
                User user = json.has("email") ? usersByEmail.get(text(json, "email")) : usersByDevice.get(text(json, "deviceId"));
                if (user == null) throw new HttpError(404, "no such user");
                return issue(user, json.get("ttlSeconds").getAsLong());
            }
            default:
                return api(ex, call, json);
        }
    }

    private Object api(HttpExchange ex, String call, JsonObject json) throws IOException {
        String method = call.substring(0, call.indexOf(' '));
        Matcher m = API.matcher(call.substring(method.length() + 1));
        if (!m.matches()) throw new HttpError(404, "no such path: " + call);
        if (m.group(1).equals("domains")) {
            if (!List.of(LISTS).contains(m.group(2))) throw new HttpError(404, "no such list");
            return lists.containsKey(m.group(2)) ? lists.get(m.group(2)) : Files.readString(DATA.resolve("blocklists/" + m.group(2)));
        }
        User user = authorized(ex);
        if (!m.group(2).equals(user.credentialId()) || !user.feature) throw new HttpError(404, "no such credential for this user");
        String id = m.group(2), action = method + " " + m.group(1) + (m.group(3) == null ? "" : m.group(3));
        switch (action) {
            case "GET stats": {
                long[] counts = stats.getOrDefault(id, new long[2]);
                return List.of(map("status", "blocked", "queries", counts[0]), map("status", "allowed", "queries", counts[1]));
            }
            case "GET settings":
                return settings.get(id);
            case "PATCH settings":
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) settings.get(id).add(entry.getKey(), entry.getValue());
                return "";
            case "GET settings/defaults":
                return defaults(user.active());
            case "PATCH settings/type":
                settings.put(id, defaults(json.get("premium").getAsBoolean()));
                return "";
            default:
                throw new HttpError(405, "no " + action);
        }
    }

    private User newUser(String email, String password, String deviceId, String plan, boolean expired, boolean feature) {
        if (!List.of("trial", "paid", "none").contains(plan)) throw new HttpError(400, "plan is trial, paid or none");
        User user = new User();
        user.number = ++users;
        user.email = email;
        user.password = password;
        user.plan = plan;
        user.feature = feature;
        user.startTime = now() - (expired ? 2 * PAID_SECONDS : 0);
        user.endTime = user.startTime + (plan.equals("trial") ? TRIAL_SECONDS : PAID_SECONDS);
        if (email != null) usersByEmail.put(email, user);
        if (deviceId != null) usersByDevice.put(deviceId, user);
        settings.put(user.credentialId(), defaults(user.active()));
        return user;
    }

    private Map<String, Object> issue(User user, long ttlSeconds) {
        JsonObject payload = new JsonObject();
        payload.addProperty("id", user.id());
        payload.addProperty("accountId", "acc-" + user.number);
        payload.addProperty("productId", PRODUCT_ID);
        payload.addProperty("iat", now());
        payload.addProperty("exp", now() + ttlSeconds);
        payload.addProperty("jti", ++serial);
        // Looks like a JWT, three parts joined by dots, but the header and signature parts are
        // fixed placeholders and the payload uses standard Base64 with padding, not the unpadded
        // base64url that JWT (RFC 7519) uses; the stub never signs or checks the token and only
        // looks it up in accessTokens.
        String token = "a." + Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".c";
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(token, user);
        tokenExpiry.put(token, now() + ttlSeconds);
        refreshTokens.put(refreshToken, user);
        return map("token", token, "refreshToken", refreshToken);
    }

    private User authorized(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("Authorization");
        if (token == null || !accessTokens.containsKey(token) || tokenExpiry.get(token) < now()) {
            throw new HttpError(401, "token missing, unknown or expired");
        }
        return accessTokens.get(token);
    }

    private Map<String, Object> userInfo(User user) {
        boolean trial = user.plan.equals("trial");
        Map<String, Object> credential = map("customerId", user.number, "username", "dns-" + user.number,
                "password", Integer.toHexString(user.credentialId().hashCode()), "id", user.credentialId());
        return map("isEnabled", true,
                "credentials", user.feature ? List.of(map("featureId", DNS_FEATURE_ID, "credential", credential)) : List.of(),
                "features", user.feature ? List.of(map("id", DNS_FEATURE_ID, "name", "safer_web")) : List.of(),
                "accountSubscription", user.plan.equals("none") ? null : map("subscriptionId", (trial ? "trial-" : "sub-") + user.number,
                        "startTime", user.startTime, "endTime", user.endTime, "hasOnlyTrialPlan", trial,
                        "planName", trial ? "Trial" : "Premium", "isTrial", trial, "inGracePeriod", false),
                "user", map("id", user.id(), "fullName", user.email == null ? "User" : "User " + user.number, "email", user.email),
                "account", map("id", "acc-" + user.number, "name", "Account " + user.number,
                        "adminEmail", user.email, "adminFullName", "User " + user.number));
    }

    private JsonObject defaults(boolean premium) {
        return defaults.getAsJsonObject(premium ? "premium" : "free").deepCopy();
    }

    /** RFC 8484: the query comes base64url in ?dns= (GET) or as the body (POST). */
    private byte[] doh(HttpExchange ex, byte[] body, String path) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (ex.getRequestMethod().equals("GET")) {
            if (query == null || !query.matches("(.*&)?dns=[A-Za-z0-9_-]+(&.*)?")) throw new HttpError(400, "no dns parameter");
            body = Base64.getUrlDecoder().decode(query.replaceAll("(.*&)?dns=([A-Za-z0-9_-]+).*", "$2"));
        }
        Message request = new Message(body);
        Record question = request.getQuestion();
        Message response = new Message(request.getHeader().getID());
        response.getHeader().setFlag(Flags.QR);
        response.getHeader().setFlag(Flags.RA);
        if (request.getHeader().getFlag(Flags.RD)) response.getHeader().setFlag(Flags.RD);
        if (question == null) {
            response.getHeader().setRcode(Rcode.FORMERR);
            return response.toWire();
        }
        response.addRecord(question, Section.QUESTION);
        String name = question.getName().toString(true).toLowerCase();
        String id = path.startsWith("/dns-query/") ? path.substring("/dns-query/".length()) : "";
        boolean blocked = settings.containsKey(id) && blocked(settings.get(id), name);
        if (settings.containsKey(id)) stats.computeIfAbsent(id, k -> new long[2])[blocked ? 0 : 1]++;
        if (blocked || !hosts.containsKey(name)) {
            response.getHeader().setRcode(Rcode.NXDOMAIN);
            return response.toWire();
        }
        for (String address : hosts.get(name)) {
            InetAddress ip = InetAddress.getByName(address);
            if (question.getType() == Type.A && ip.getAddress().length == 4) {
                response.addRecord(new ARecord(question.getName(), DClass.IN, 60, ip), Section.ANSWER);
            } else if (question.getType() == Type.AAAA && ip.getAddress().length == 16) {
                response.addRecord(new AAAARecord(question.getName(), DClass.IN, 60, ip), Section.ANSWER);
            }
        }
        return response.toWire();
    }

    /** A name (or a parent of it) in a block list that the credential's settings turn on. */
    private boolean blocked(JsonObject config, String name) throws IOException {
        for (String list : LISTS) {
            if (!config.has(list) || !config.get(list).getAsBoolean()) continue;
            List<String> names = Files.readAllLines(DATA.resolve("blocklists/" + list));
            for (String part = name; part.contains("."); part = part.substring(part.indexOf('.') + 1)) {
                if (names.contains(part)) return true;
            }
        }
        return false;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String base = server.url();
        System.out.println("stub server on " + base);
        if (args.length > 1) System.out.println("HTTPS (DoH) on https://127.0.0.1:" + server.startHttps(Integer.parseInt(args[1])) + "/dns-query");
        System.out.println("-Dsaferweb.udUrl=" + base + " -Dsaferweb.dnsUrl=" + base + " -Dsaferweb.configUrl=" + base
                + "/config/ -Dsaferweb.eventsUrl=" + base + "/events/ -Dsaferweb.analyticsEndpoint=" + base + "/analytics");
    }
}
