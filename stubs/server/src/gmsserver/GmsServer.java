// Part of the replacement of the organisation's server: a stand-in for a server these machines lack.
// HTTP front: JSON endpoints at /MobileGuard.svc/<Name>, raw uploads at /gmsfileupload.svc/<Name>/<id...>,
// uploaded files at GET /files/<name>. Listens on 127.0.0.1 only; all state is per instance (see Store).
package gmsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GmsServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Req.Handler> handlers = new HashMap<>();

    private GmsServer(int port, Path seed) throws IOException {
        store = new Store(seed);
        Accounts.register(handlers);
        Messages.register(handlers);
        Lookups.register(handlers);
        Field.register(handlers);
        Visitors.register(handlers);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Seeded from stubs/server/seed.json relative to the working directory; port 0 picks a free port. */
    public static GmsServer start(int port) throws IOException { return start(port, Path.of("stubs/server/seed.json")); }

    public static GmsServer start(int port, Path seed) throws IOException { return new GmsServer(port, seed); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public String lookupUrl() { return url() + "/MobileGuard.svc/GetApiUrl"; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * A deep copy of one store. Collections: organisations, users, messages (alarms included as type "7"), alarms,
     * locations (guard positions), pushes (SendAlarmPn), groups, facilities (QrCodeToken = logistic facility),
     * edifications, contacts, remoteDials, dials, predefinedMessages, orderOperations, placeCategories, places,
     * reportCategories, presetReports, queries, reports (computed, with Answers and Images), routes (with Points),
     * scans, missions, assignments, shifts, equipment, logisticMissions, appointments, visits, files.
     */
    public JsonArray list(String collection) {
        synchronized (store) { return store.arr(collection).deepCopy(); }
    }

    public static void main(String[] args) throws Exception {
        GmsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("GMS replacement server at " + s.url() + " (lookup URL " + s.lookupUrl() + ")");
        for (JsonElement u : s.list("users")) {
            JsonObject o = u.getAsJsonObject();
            System.out.println("  " + Store.text(o, "OrganizationLink") + " / " + Store.text(o, "email") + " / " + Store.text(o, "password")
                    + (Store.flag(o, "approved") ? "" : " (not approved)"));
        }
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            // the raw text: a path starting with "//" (the app's base URL ends in "/") would otherwise parse as an authority
            String path = URI.create("http://host" + ex.getRequestURI().getRawSchemeSpecificPart()).getPath();
            String[] parts = path.replaceAll("/{2,}", "/").replaceFirst("^/", "").split("/");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (parts.length == 2 && parts[0].equals("files") && ex.getRequestMethod().equals("GET")) file(ex, parts[1]);
            else if (parts.length == 2 && parts[0].equals("MobileGuard.svc")) send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json(parts[1], body)));
            else if (parts.length >= 2 && parts[0].equals("gmsfileupload.svc") && ex.getRequestMethod().equals("POST")) upload(ex, parts, body);
            else send(ex, 404, "text/plain; charset=utf-8", "Not found");
        }
    }

    private JsonObject json(String name, byte[] body) {
        Req.Handler h = handlers.get(name);
        try {
            if (h == null) throw new Req.Fail(404, "Unknown endpoint: " + name);
            String text = new String(body, StandardCharsets.UTF_8);
            JsonElement parsed;
            try { parsed = text.isBlank() ? new JsonObject() : JsonParser.parseString(text); } catch (JsonParseException e) { parsed = null; }
            if (parsed == null || !parsed.isJsonObject()) throw new Req.Fail(400, "The body must be a JSON object");
            JsonObject reply;
            synchronized (store) { reply = h.handle(new Req(parsed.getAsJsonObject(), store, url())); }
            if (!reply.has("resCode")) reply.addProperty("resCode", 200);
            return reply;
        } catch (Req.Fail f) {
            return Store.obj("resCode", f.code, "reason", f.getMessage());
        } catch (RuntimeException e) {
            return Store.obj("resCode", 400, "reason", "Bad request: " + e);
        }
    }

    /** The reply is the stored file's reference as plain text; a failure is an HTTP error with the reason as text. */
    private void upload(HttpExchange ex, String[] parts, byte[] body) throws IOException {
        String ref;
        try {
            synchronized (store) {
                ref = Uploads.upload(store, url(), parts[1], Arrays.copyOfRange(parts, 2, parts.length), body, ex.getRequestHeaders().getFirst("Content-Type"));
            }
        } catch (Req.Fail f) {
            send(ex, f.code, "text/plain; charset=utf-8", f.getMessage());
            return;
        }
        send(ex, 200, "text/plain; charset=utf-8", ref);
    }

    private void file(HttpExchange ex, String name) throws IOException {
        byte[] data;
        String type;
        synchronized (store) {
            data = store.bytes.get(name);
            JsonObject f = store.find("files", "Name", name);
            type = f == null ? null : Store.text(f, "ContentType");
        }
        if (data == null) send(ex, 404, "text/plain; charset=utf-8", "No such file: " + name);
        else send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }
}
