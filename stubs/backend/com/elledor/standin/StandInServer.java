package com.elledor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** HTTPS stand-in for www.payportal.example: routes request paths to the endpoint classes' handlers. */
public final class StandInServer {
    public static final String HOST = "www.payportal.example";
    public static final String V5 = "/ws/mobile/v5/";
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static StandInServer running;

    /** A non-JSON answer (an image, an HTML page) a handler may return. */
    public record Binary(String type, byte[] bytes) { }

    /** A parsed request: query and form parameters merged (form wins), plus the raw body. */
    public record Request(String method, String path, Map<String, String> params, String body) {
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    /** Returns a String (sent as is) or anything Gson can write (JsonElement, Map, List); null answers 404. */
    @FunctionalInterface
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private final HttpsServer server;

    private StandInServer(HttpsServer server) {
        this.server = server;
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** The handler of a path, or null (lets one endpoint class wrap another's route). */
    public static Handler routed(String path) {
        return ROUTES.get(path);
    }

    private static void registerEndpoints() {
        AuthEndpoints.register();
        ProfileEndpoints.register();
        SettlementEndpoints.register();
        AepsEndpoints.register();
        ClareEndpoints.register();
        NotifyEndpoints.register();
        DownlineEndpoints.register();
        RechargeEndpoints.register();
        EkoEndpoints.register();
        ReportEndpoints.register();
        PlanEndpoints.register();
        UpiEndpoints.register();
        IPayEndpoints.register();
        SPaisaEndpoints.register();
        RblEndpoints.register();
        HomeEndpoints.register();
    }

    /** Starts the one server of this JVM (idempotent) from -Dstandin.keystore / -Dstandin.port. */
    public static synchronized StandInServer start() {
        if (running == null) {
            String ks = System.getProperty("standin.keystore", "target/stand-in/server.p12");
            int port = Integer.getInteger("standin.port", 443);
            try {
                running = start(Path.of(ks), port);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in could not start on port " + port, e);
            }
        }
        return running;
    }

    private static StandInServer start(Path keystore, int port) throws Exception {
        State.ensureLoaded();
        registerEndpoints();
        EkoEndpoints.wrapRecharge(); // after every endpoint class: wraps /recharge for op 166
        IPayEndpoints.wrapRecharge(); // wraps /Recharge for ops 504 and DMR6ACVERIFY
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", StandInServer::serve);
        server.start();
        return new StandInServer(server);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app uses (the hosts file maps the name to 127.0.0.1). */
    public String url() {
        return "https://" + HOST + (port() == 443 ? "" : ":" + port());
    }

    private static void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            Handler h = ROUTES.get(path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
            for (String p = path; h == null && p.lastIndexOf('/') > 0; ) { // else "/dir/*" of the nearest folder
                p = p.substring(0, p.lastIndexOf('/'));
                h = ROUTES.get(p + "/*");
            }
            Object r = null;
            if (h != null) {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseForm(body));
                }
                synchronized (State.class) {
                    r = h.handle(new Request(ex.getRequestMethod(), path, params, body));
                }
            }
            if (r == null) { // no route, or the handler found nothing at the path
                code = 404;
                out = "{\"statuscode\":\"FAILED\",\"status\":\"Not found: " + path.replace("\"", "") + "\"}";
                System.out.println("[stand-in] 404 " + ex.getRequestMethod() + " " + path);
            } else {
                if (r instanceof Binary b) { // an image or a page: sent as is
                    ex.getResponseHeaders().set("Content-Type", b.type());
                    ex.sendResponseHeaders(200, b.bytes().length);
                    ex.getResponseBody().write(b.bytes());
                    ex.close();
                    return;
                }
                out = r instanceof String s ? s : GSON.toJson(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = GSON.toJson(Map.of("statuscode", "ERROR", "status", String.valueOf(e)));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Parses application/x-www-form-urlencoded text (UTF-8). */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Args (optional): keystore path, seed path, port. Defaults come from the system properties. */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("standin.keystore", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("standin.seed", args[1]);
        }
        if (args.length > 2) {
            System.setProperty("standin.port", args[2]);
        }
        StandInServer s = start();
        System.out.println("[stand-in] listening on " + s.url() + " (127.0.0.1:" + s.port() + ")");
    }
}
