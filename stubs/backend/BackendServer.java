// Stand-in for the maker's cloud API (not available): a small HTTP server on loopback that keeps
// its state in memory and answers the endpoints the app calls, in the app's reply envelope
// {status, data, messages, errorCode} plus the top-level fields some screens read.
// Each part adds its endpoints in its own file: a class in this package whose name ends in
// "Endpoints" and that implements Endpoints is found and registered at start.
package backend;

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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class BackendServer {
    public static final Gson gson = new Gson();

    /** One request: its path (no leading slash, no query), query parameters, headers and JSON body. */
    public static class Call {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String rawBody;
        public final JsonObject body;

        Call(String path, Map<String, String> query, Map<String, String> headers, String rawBody, JsonObject body) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.rawBody = rawBody;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String string(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int integer(String key, int fallback) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        }
    }

    /** Answers one call with the whole reply body. */
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    public final BackendState state;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final List<Handler> checks = new CopyOnWriteArrayList<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public BackendServer(BackendState state) {
        this.state = state;
    }

    /** Registers a handler for a path; a path ending in "*" answers every path under it. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Registers a check that runs before the handler of every call; a reply it gives answers the call. */
    public void check(Handler check) {
        checks.add(check);
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port) with every part's endpoints. */
    public BackendServer start(int port) throws IOException {
        for (Endpoints endpoints : findEndpoints()) {
            endpoints.register(this);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The base address, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The paths called so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    // ---- reply envelope ----

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("messages", new JsonArray());
        return reply;
    }

    public static JsonObject ok(Object data) {
        JsonObject reply = ok();
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return reply;
    }

    public static JsonObject error(Integer errorCode, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        JsonArray messages = new JsonArray();
        messages.add(message);
        reply.add("messages", messages);
        reply.addProperty("message", message);
        if (errorCode != null) {
            reply.addProperty("errorCode", errorCode);
        }
        return reply;
    }

    // ---- serving ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        String raw = read(exchange.getRequestBody());
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? null : v.get(0)));
        JsonObject body = new JsonObject();
        if (!raw.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(raw);
            if (parsed.isJsonObject()) {
                body = parsed.getAsJsonObject();
            }
        }
        calls.add(path);
        byte[] file;
        synchronized (state) {
            file = state.files.get(path);
        }
        if (file != null) {
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        }
        Handler handler = find(path);
        JsonObject reply;
        int code = 200;
        try {
            if (handler == null) {
                code = 404;
                reply = error(404, "no such endpoint: " + path);
            } else {
                Call call = new Call(path, query(exchange.getRequestURI().getRawQuery()), headers, raw, body);
                synchronized (state) {
                    reply = null;
                    for (Handler check : checks) {
                        if (reply == null) {
                            reply = check.handle(call);
                        }
                    }
                    if (reply == null) {
                        reply = handler.handle(call);
                    }
                }
            }
        } catch (Exception e) {
            code = 500;
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler find(String path) {
        Handler exact = handlers.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String key : handlers.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))
                    && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : handlers.get(best);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    // ---- each part's endpoints ----

    private List<Endpoints> findEndpoints() throws IOException {
        ClassLoader loader = BackendServer.class.getClassLoader();
        String dir = BackendServer.class.getPackage().getName().replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> roots = loader.getResources(dir);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                String[] files = new File(URLDecoder.decode(root.getPath(), StandardCharsets.UTF_8)).list();
                if (files != null) {
                    for (String file : files) {
                        names.add(file);
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        String name = entry.getName();
                        if (name.startsWith(dir + "/") && name.indexOf('/', dir.length() + 1) < 0) {
                            names.add(name.substring(dir.length() + 1));
                        }
                    }
                }
            }
        }
        List<Endpoints> found = new ArrayList<>();
        for (String file : names) {
            if (!file.endsWith("Endpoints.class")) {
                continue;
            }
            String className = dir.replace('/', '.') + "." + file.substring(0, file.length() - ".class".length());
            try {
                Class<?> cls = Class.forName(className, true, loader);
                if (Endpoints.class.isAssignableFrom(cls) && !cls.isInterface()) {
                    found.add((Endpoints) cls.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("endpoints " + className + " not loaded", e);
            }
        }
        return found;
    }

    /**
     * Runs the stand-in on its own: BackendServer [port [account password]].
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendState state = args.length > 2 ? new BackendState(args[1], args[2]) : new BackendState();
        BackendServer server = new BackendServer(state).start(port);
        System.out.println("backend stand-in at " + server.url() + " for account " + state.account);
        Thread.currentThread().join();
    }
}
