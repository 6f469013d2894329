/*
 * Stand-in for the app's backend (ref/api.md): the three API hosts the app calls
 * (https://api.example/sms/..., https://api.service.example/lzkx/sms/..., https://sms-api.example/sms/...)
 * and the image and page hosts (img.example, static.example), served over HTTPS on 127.0.0.1 from
 * seed.json and in-memory state. It checks appKey/timestamp/sign, decodes encodeData and answers
 * HTTP 200 with plain JSON {"status","message","response"}. Tests start it in-process.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the app's HTTPS calls from one Store. handle routes each exchange by path and host; api,
 * for /sms/ and /lzkx/sms/ paths, checks the appKey, timestamp and sign headers in that order,
 * merges query, body and decoded encodeData parameters, and runs the route on the Store. Every
 * Store access, from requests and from the test methods alike, is synchronized on this single
 * instance, and reset swaps in a fresh Store. Business failures travel in the envelope's status
 * and message under HTTP 200; unknown paths give 404 and escaping runtime exceptions 500.
 */
public final class BackendServer {

    /** The app's app keys (JsonCallback) and the secret each one signs with. */
    private static final Map<String, String> SECRETS = new LinkedHashMap<>();

    static {
        // Keyed by the appKey request header; a key missing from this map makes api answer status
        // 412 before any other check. The map is filled once here and only read afterwards.
        SECRETS.put("YOUR_DEBUG_APP_KEY", "YOUR_DEBUG_APP_SECRET");
        SECRETS.put("YOUR_ADVANCE_APP_KEY", "YOUR_ADVANCE_APP_SECRET");
        SECRETS.put("YOUR_RELEASE_APP_KEY", "YOUR_RELEASE_APP_SECRET");
        // the base library's own callback (baselib net/callback/JsonCallback), signed with NetConstants' gateway secrets
        SECRETS.put("DEBUG_APP_KEY_PLACEHOLDER", "YOUR_GATEWAY_APPSECRET_DEBUG");
        SECRETS.put("ADVANCE_APP_KEY_PLACEHOLDER", "YOUR_GATEWAY_APPSECRET_ADVANCE");
        SECRETS.put("RELEASE_APP_KEY_PLACEHOLDER", "YOUR_GATEWAY_APPSECRET_RELEASE");
    }

    /**
     * 24 h in ms (86,400,000); timestampOk accepts a client clock that far behind or ahead of the
     * server.
     */
    private static final long TIMESTAMP_WINDOW = 24 * 60 * 60 * 1000L;
    /**
     * Assigned only after a start that fully succeeded, so a failed start leaves it null and the
     * next call tries again.
     */
    private static BackendServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Replaced as a whole by reset; read or written only while holding this object's lock.
     */
    private Store store;

    /** What a logged-in user's SharedPreferences hold after E01. */
    public static final class Session {
        public final String accessToken;
        public final long userId;
        public final String userName;
        public final String mobile;

        Session(String accessToken, long userId, String userName, String mobile) {
            this.accessToken = accessToken;
            this.userId = userId;
            this.userName = userName;
            this.mobile = mobile;
        }
    }

    /**
     * Loads the seed at once, so an unreadable seed makes start fail instead of the first request.
     */
    private BackendServer() throws IOException {
        reset();
    }

    /** Starts the server once per JVM (address: backend.address, default 127.0.0.1; port: backend.port, default 443; key store: backend.keystore). */
    public static synchronized BackendServer start() {
        // Later calls return the first server as it is: backend.* properties set after that are
        // not read again.
        if (instance != null) {
            return instance;
        }
        try {
            BackendServer backend = new BackendServer();
            int port = Integer.getInteger("backend.port", 443);
            String address = System.getProperty("backend.address", "127.0.0.1");
            // Binds at once; the second argument is the connection backlog.
            HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            // Daemon worker threads let the test JVM exit without stopping the server.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-http");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", backend::handle);
            // The server's own dispatcher thread inherits daemon status from the thread that starts it.
            Thread starter = new Thread(server::start, "backend-start");
            starter.setDaemon(true);
            starter.start();
            // Waiting for the starter thread means server.start() has returned before the log line
            // prints and instance is published.
            starter.join();
            System.out.println("[backend] listening on https://" + address + ":" + port);
            instance = backend;
            return backend;
        } catch (Exception e) {
            // Covers a missing or unreadable key store too: an unset backend.keystore makes the
            // FileInputStream constructor throw, which lands here.
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** The running server (started if needed). */
    public static BackendServer get() {
        return start();
    }

    /**
     * Loads the PKCS12 key store named by backend.keystore with its fixed password; passing null
     * trust managers and null randomness makes the context use the JSSE defaults, so only the
     * server certificate is configured.
     */
    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** Reloads the seed (backend.seed, default stubs/server/seed.json): all state starts afresh. */
    public synchronized void reset() {
        // If reading or parsing fails, store keeps its previous value, so the old state survives a
        // bad seed.
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json"))),
                    StandardCharsets.UTF_8);
            // A new Store forgets every session, SMS code, log row and setting changed by setMourn
            // or setLatestVersion since the last load.
            store = new Store(JsonParser.parseString(seed).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the backend seed", e);
        }
    }

    // ---------------------------------------------------------------- for tests

    /** The last SMS code sent to the phone (null when none). */
    public synchronized String smsCode(String phone) {
        // Store keeps this after the code has been used, so tests can still read a code the server
        // has already consumed.
        return store.lastCode(phone);
    }

    public synchronized List<Map<String, String>> loginErrorLogs() {
        // The copy is shallow: the row maps are the Store's own, so a row changed later shows
        // through in an earlier copy.
        return new ArrayList<>(store.loginErrorLogs);
    }

    /** Feedback rows: userId, type, content, phone, and photoName/photoSize when a photo was sent. */
    public synchronized List<Map<String, Object>> feedbacks() {
        return new ArrayList<>(store.feedbacks);
    }

    /** Cancellation requests: userId, userName, content, time, state (pending, or withdrawn by a later login). */
    public synchronized List<Map<String, String>> cancellations() {
        // Same shallow copy, so a row returned as pending shows withdrawn once a later login for
        // that user runs newSession.
        return new ArrayList<>(store.cancellations);
    }

    /** Logs a seed user in (by user name or mobile) as E01 would. */
    public synchronized Session createSession(String account) {
        Store.User u = store.findUser(account);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + account);
        }
        // The empty parameter map leaves machineCode, pushToken and the other session fields as
        // empty strings; like a real login it also withdraws the user's pending cancellations.
        Store.Session s = store.newSession(u, new LinkedHashMap<>());
        return new Session(s.token, u.id, u.userName, u.mobile);
    }

    /** Publishes a new message in the unit now, as the feed would; returns its msgId. */
    public synchronized String publish(long unitId, String title, String content) {
        // The unit id must be one from the seed.
        return store.publish(unitId, title, content);
    }

    public synchronized void setMourn(boolean mourn) {
        // theme/mournSwitch reports this until the next reset.
        store.mourn = mourn;
    }

    /** The version E19/E20 offer; update = the client's versionCode &lt; curVerCode. */
    public synchronized void setLatestVersion(String curVer, long curVerCode, boolean forceUpdate) {
        store.curVer = curVer;
        store.curVerCode = curVerCode;
        store.forceUpdate = forceUpdate;
    }

    /** The Getui client id last registered by E21 (null when none). */
    public synchronized String pushCid() {
        return store.pushCid;
    }

    /** The needPush sent with it. */
    public synchronized String needPush() {
        return store.needPush;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The port is cut off and case ignored, e.g. "IMG.example:8443" becomes "img.example";
            // with no Host header String.valueOf gives "null", which matches neither host, so only
            // the path-routed branches still answer.
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase();
            String path = ex.getRequestURI().getRawPath();
            boolean get = "GET".equals(ex.getRequestMethod());
            // These two prefixes go to api whatever the host or method, and the apk is served on
            // any host, so host only decides among the remaining GET requests.
            if (path.startsWith("/sms/") || path.startsWith("/lzkx/sms/")) {
                api(ex, host, path);
            } else if (get && path.equals("/download/app.apk")) {
                byte[] apk;
                // Read under the lock because reset may be replacing store at the same moment.
                synchronized (this) {
                    apk = store.apk;
                }
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (get && host.equals("img.example")) {
                send(ex, 200, "image/png", Wire.png(path));
            } else if (get && host.equals("static.example")) {
                send(ex, 200, "text/html;charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String host, String path) throws IOException {
        Headers h = ex.getRequestHeaders();
        // The body is read before any header check, so the stream is consumed even when the
        // request is refused.
        byte[] body = readAll(ex.getRequestBody());
        String status = "200", message = "success";
        Object response = null;
        String secret = SECRETS.get(h.getFirst("appKey"));
        // Built from host and raw path only, so the query string plays no part in the signature
        // check.
        String url = "https://" + host + path;
        String ts = h.getFirst("timestamp");
        if (secret == null) {
            status = "412";
            message = "appKey无效";
        } else if (!timestampOk(ts)) {
            status = "412";
            message = "timestamp无效";
        } else if (url.length() < 27 || !Wire.sign(url, ts, secret).equals(h.getFirst("sign"))) {
            status = "412";
            message = "签名错误";
        } else {
            try {
                Map<String, String> params = new LinkedHashMap<>();
                Wire.Part file = null;
                // Query pairs go in first, so a body or multipart field of the same name
                // overwrites them.
                Wire.form(ex.getRequestURI().getRawQuery(), params);
                String type = String.valueOf(h.getFirst("Content-Type"));
                if (type.startsWith("multipart/form-data")) {
                    for (Wire.Part part : Wire.multipart(body, type).values()) {
                        // A part with a file name becomes the file, and a later such part replaces
                        // an earlier one, so a handler sees at most one upload.
                        if (part.fileName != null) {
                            file = part;
                        } else {
                            params.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                        }
                    }
                } else {
                    Wire.form(new String(body, StandardCharsets.UTF_8), params);
                }
                String enc = params.remove("encodeData");
                if (enc != null) {
                    // Pairs decoded from encodeData are merged last and override plain parameters
                    // of the same name; encodeData itself is removed so no handler sees it.
                    params.putAll(Wire.splitPairs(Wire.decodeData(enc)));
                }
                // The route is the text after the first "/sms/": "/lzkx/sms/user/login" gives
                // "user/login", and "/sms/sms/infoUnit/history" gives "sms/infoUnit/history", the
                // form Store.call expects.
                String route = path.substring(path.indexOf("/sms/") + 5);
                synchronized (this) {
                    response = store.call(route, params, file);
                }
            } catch (Store.Fail f) {
                // Store.Fail carries its own status, such as 209 for a dead session or 404 for an
                // unknown route.
                status = f.status;
                message = f.getMessage();
            } catch (RuntimeException e) {
                // Anything else thrown by parsing or a handler (a bad date, a zero page size) is
                // reported as a 412 parameter error with the exception message.
                status = "412";
                message = "请求参数错误：" + e.getMessage();
            }
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("status", status);
        envelope.put("message", message);
        envelope.put("response", response);
        // Always HTTP 200; under Gson's default settings a null response leaves the "response" key
        // out of the JSON.
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A missing header gives Long.parseLong(null), which throws NumberFormatException and so
     * returns false; a timestamp 25 hours old is also refused.
     */
    private static boolean timestampOk(String ts) {
        try {
            return Math.abs(System.currentTimeMillis() - Long.parseLong(ts)) <= TIMESTAMP_WINDOW;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** static.example: a message's share page, or a plain page naming the document. */
    private String page(String path) {
        // A known /share/<msgId> page shows the message (Store.sharePage gives title, content,
        // unit name, time); any other path, including an unknown id, only echoes the escaped path.
        String[] msg = null;
        if (path.startsWith("/share/")) {
            synchronized (this) {
                msg = store.sharePage(path.substring(7));
            }
        }
        String body = msg == null
                ? "<h3>短讯通</h3><p>" + esc(path) + "</p>"
                : "<h3>" + esc(msg[0]) + "</h3><p>" + esc(msg[2]) + " " + esc(msg[3]) + "</p><p>" + esc(msg[1]) + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>短讯通</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        // & is replaced first so the entities added by the later replacements are not escaped a
        // second time; quotes are left alone because the text only lands between tags.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body is announced as length -1, meaning no body; passing 0 would switch the
        // exchange to chunked encoding.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
