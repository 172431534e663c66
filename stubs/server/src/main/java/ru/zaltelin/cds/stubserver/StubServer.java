/*
 * Runs an HTTP server on the loopback address from the JDK's HttpServer, backed by an in-memory
 * Store. `start` builds the Store and lets CorporateApi and CloudApi register routes through `on`
 * and `open` before the server starts, so the route list is complete before any request thread
 * reads it. For each request, `serve` decodes the path and parses the query and body. Then,
 * holding the store's lock, it serves a stored file by hash, a payment page, or the first matching
 * route after checking the caller's token. A handler's result goes out raw or in its route's
 * envelope, and a `Fail` becomes one error body that both clients can read.
 */
package ru.zaltelin.cds.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend server (the corporate REST API read by Retrofit and the cloud API
 * read by Ktor). Serves on 127.0.0.1 only, from an in-memory store seeded by a JSON data file.
 * Usage: java -jar stubs-server.jar PORT [DATA.json]
 */
public final class StubServer {

    /** Envelope of a route: R/B = {success,errors[],data}, AR = {success,data,errors:str}, K = bare JSON (Ktor). */
    enum Kind { R, AR, K }

    /**
     * A handler returns either a `Raw` or a JsonElement; `serve` casts anything else to
     * JsonElement, so any other type ends as a 500.
     */
    interface Handler { Object handle(Req r) throws Exception; }

    /** A failure answered as success=false (Retrofit) or as an HTTP error with the Ktor error body. */
    static final class Fail extends RuntimeException {
        /**
         * `status` is sent as-is on K routes and for UNAUTHORIZED; `code` goes into the error body
         * and decides whether 401 is kept.
         */
        final int status; final String code;
        Fail(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    /** Raw bytes answer (files, pages). */
    record Raw(String mime, byte[] data) {}

    /**
     * `data` holds the part's bytes exactly as sent, since `parseBody` recovers them from an
     * ISO-8859-1 string.
     */
    record Part(String name, String filename, String type, byte[] data) {
        /** The part as text; a JSON string (Retrofit's Gson-converted @Part String) is unquoted. */
        String text() {
            String t = new String(data, UTF_8).trim();
            // For example, the body `"abc"` with quotes gives `abc`, while text that starts with a
            // quote but is not valid JSON is returned trimmed as it is.
            try { return t.startsWith("\"") ? JsonParser.parseString(t).getAsString() : t; } catch (Exception e) { return t; }
        }
    }

    /** One request: path captures, query, JSON body or multipart parts, and the signed-in user. */
    static final class Req {
        /**
         * `args` holds the path segments that matched a `*` in the route, in order; `match` fills
         * it.
         */
        final String method; final List<String> args = new ArrayList<>();
        final Map<String, String> q = new LinkedHashMap<>();
        JsonObject body = new JsonObject(); JsonElement json;
        final Map<String, Part> parts = new HashMap<>();
        JsonObject user; String token;
        Req(String method) { this.method = method; }
        int i(int n) {
            // A capture that is not a number becomes a 404 Fail rather than a 500, so `/x/abc` on
            // a numeric route answers "not found".
            try { return Integer.parseInt(args.get(n)); } catch (NumberFormatException e) { throw new Fail(404, "NOT_FOUND", "Неверный номер: " + args.get(n)); }
        }
        String s(int n) { return args.get(n); }
        String str(String k) { return Store.str(body, k); }
        int num(String k) { return Store.num(body, k); }
        String q(String k) { return q.get(k); }
        /**
         * Wraps the query value in a one-field object so it goes through the same `Store.num`
         * conversion as a JSON body field.
         */
        int qi(String k) { return Store.num(Store.obj("v", q.get(k)), "v"); }
        int uid() { return Store.id(user); }
    }

    private record Route(String method, String[] segs, Kind kind, boolean open, Handler h) {}

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    StubServer(Store store) { this.store = store; }

    /**
     * Routes added with `on` need a known token (401 otherwise); routes added with `open` run with
     * a null user when the token is missing or unknown.
     */
    void on(Kind kind, String spec, Handler h) { add(kind, spec, false, h); }
    void open(Kind kind, String spec, Handler h) { add(kind, spec, true, h); }

    private void add(Kind kind, String spec, boolean open, Handler h) {
        String[] mp = spec.split(" ", 2);
        routes.add(new Route(mp[0], mp[1].split("/"), kind, open, h));
    }

    public static void main(String[] a) throws Exception {
        if (a.length < 1) {
            System.err.println("usage: java -jar stubs-server.jar PORT [DATA.json]");
            System.exit(2);
        }
        // A port that is not a number throws NumberFormatException here.
        start(Integer.parseInt(a[0]), a.length > 1 ? Path.of(a[1]) : null);
    }

    /** Starts the server on 127.0.0.1:port; data null means the bundled data.json. */
    public static HttpServer start(int port, Path data) throws IOException {
        // Port 0 lets the system pick a free port; the base URL below reads the bound port back,
        // so it is right in that case too. A backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Store store = new Store(data, "http://127.0.0.1:" + http.getAddress().getPort());
        StubServer s = new StubServer(store);
        CorporateApi.register(s, store);
        CloudApi.register(s, store);
        // Lets `payLicences` find the Store behind a running server; a server not made by `start`
        // yields null there and a NullPointerException.
        STORES.put(http, store);
        http.createContext("/", s::serve);
        // Eight threads accept requests, but all Store work in `serve` runs one at a time under
        // `synchronized (store)`.
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        log("listening on " + store.base + " (data: " + (data == null ? "bundled data.json" : data) + ")");
        return http;
    }

    private static final Map<HttpServer, Store> STORES = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * For tests only, as the payment provider's confirmation would be: a paid order of [licences]
     * licences for the user. Nothing the app calls can pay; the app's payment calls stay unpaid.
     */
    public static void payLicences(HttpServer http, String email, int licences) {
        Store s = STORES.get(http);
        // The transaction id is the first 12 characters of `s.token()`, so that call must return
        // at least 12 characters.
        s.add("payments", Store.obj("user_id", Store.id(s.userByEmail(email)), "transactionId", s.token().substring(0, 12),
                "amount", 0, "type", "license", "status", "paid", "licenses", licences, "created_at", Store.now()));
    }

    static void log(String s) {
        // Holding System.out's lock keeps lines from the pool threads from interleaving.
        synchronized (System.out) { System.out.println("[stub-server] " + s); System.out.flush(); }
    }

    private void serve(HttpExchange ex) throws IOException {
        // The raw path is split before decoding, so an encoded slash stays inside one segment:
        // `a%2Fb` is the single segment `a/b`.
        String method = ex.getRequestMethod(), raw = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        int status = 200; String who = "-"; Kind kind = Kind.K;
        try {
            byte[] in;
            try (InputStream is = ex.getRequestBody()) { in = is.readAllBytes(); }
            List<String> segs = new ArrayList<>();
            // URLDecoder turns `+` into a space, but `+` is literal in a path; escaping it first
            // keeps `c++` as `c++`.
            for (String p : raw.split("/")) if (!p.isEmpty()) segs.add(URLDecoder.decode(p.replace("+", "%2B"), UTF_8));
            Req r = new Req(method);
            parseQuery(query, r.q);
            // Reading and parsing happen outside the store lock; only the dispatch below holds it.
            parseBody(in, r);
            Object out;
            synchronized (store) {
                // Any GET with a `storage` segment followed by another is a file download by the
                // next segment, whatever comes before it. For example, `/api/storage/abc/x.pdf`
                // asks for hash `abc`. This check comes before routing, so it needs no token.
                int st = segs.indexOf("storage");
                if (st >= 0 && segs.size() > st + 1 && method.equals("GET")) {
                    out = store.fileByHash(segs.get(st + 1));
                } else if (segs.size() == 2 && segs.get(0).equals("pay")) {
                    out = CloudApi.paymentPage(store, segs.get(1));
                } else {
                    // "/api/" is the base path of both clients; "/api/api/" comes from absolute @Url calls.
                    for (int n = 0; n < 2 && !segs.isEmpty() && segs.get(0).equals("api"); n++) segs.remove(0);
                    Route route = match(method, segs, r);
                    if (route == null) throw new Fail(404, "NOT_FOUND", "Нет такого адреса: " + method + " /" + String.join("/", segs));
                    kind = route.kind;
                    // The Access-Token header wins; the Authorization header is read only when
                    // Access-Token is missing or blank.
                    r.token = header(ex, "Access-Token");
                    if (r.token == null) r.token = bearer(header(ex, "Authorization"));
                    r.user = store.userByToken(r.token);
                    if (r.user == null && !route.open) throw new Fail(401, "UNAUTHORIZED", "Unauthorized");
                    if (r.user != null) who = "user " + Store.id(r.user);
                    out = route.h.handle(r);
                }
            }
            // Raw results keep their own MIME type and get no envelope.
            if (out instanceof Raw f) send(ex, 200, f.mime(), f.data());
            else send(ex, 200, wrap(kind, (JsonElement) out));
        } catch (Fail f) {
            // Retrofit routes answer failures as HTTP 200 with success=false; 401 stays 401 for both clients.
            status = f.code.equals("UNAUTHORIZED") || kind == Kind.K ? f.status : 200;
            send(ex, status, error(f, kind == Kind.AR));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            // Unexpected exceptions become a 500 whose `errors` is always an array, whatever the
            // route's kind.
            send(ex, 500, error(new Fail(500, "SERVER_ERROR", String.valueOf(e)), false));
        } finally {
            // Closing in `finally` releases the exchange even when `send` itself throws, and the
            // log line records the final status.
            ex.close();
            log(method + " " + raw + (query == null ? "" : "?" + query) + " -> " + status + " (" + who + ")");
        }
    }

    private Route match(String method, List<String> segs, Req r) {
        for (Route rt : routes) {
            if (!rt.method.equals(method) || rt.segs.length != segs.size()) continue;
            List<String> caps = new ArrayList<>();
            boolean ok = true;
            for (int n = 0; n < segs.size() && ok; n++) {
                if (rt.segs[n].equals("*")) caps.add(segs.get(n));
                else ok = rt.segs[n].equals(segs.get(n));
            }
            if (ok) { r.args.clear(); r.args.addAll(caps); return rt; }
        }
        return null;
    }

    private static JsonElement wrap(Kind kind, JsonElement data) {
        switch (kind) {
            case R: return Store.obj("success", true, "errors", new JsonArray(), "data", data);
            case AR: return Store.obj("success", true, "data", data, "errors", null);
            default: return data;
        }
    }

    /** One error body readable by both clients: the Retrofit envelope and the Ktor {error,timestamp}. */
    private static JsonObject error(Fail f, boolean ar) {
        JsonArray errs = new JsonArray(); errs.add(f.getMessage());
        // For AR routes, `errors` is the message as a string; for the others it is a one-element
        // array. The `error` and `timestamp` fields carry the Ktor shape in the same object.
        return Store.obj("success", false, "data", null, "errors", ar ? f.getMessage() : errs,
                "error", Store.obj("message", f.getMessage(), "code", f.code, "validation", new JsonArray()),
                "timestamp", Instant.now().toString());
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Store.GSON.toJson(body).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String mime, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", mime);
        // Per HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        // A blank header counts as missing.
        return v == null || v.isBlank() ? null : v.trim();
    }

    private static String bearer(String auth) {
        // The "Bearer " prefix is matched case-sensitively; its 7 characters are cut before
        // trimming.
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
    }

    private static void parseQuery(String query, Map<String, String> q) {
        // For example, `a=1&b&a=2` gives a=2 and b="": a later duplicate replaces an earlier one,
        // and a key without `=` maps to an empty string. Keys and values decode `+` as a space.
        if (query == null) return;
        for (String kv : query.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), UTF_8);
            q.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
    }

    /**
     * The lookbehind stops `filename="x"` from being read as a `name`, because the `name=` inside
     * it follows a letter.
     */
    private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"?([^\";\\r\\n]*)");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"?([^\";\\r\\n]*)");
    private static final Pattern TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)");

    /** JSON bodies and multipart/form-data (recognised by its leading boundary, whatever Content-Type says). */
    private static void parseBody(byte[] in, Req r) {
        // ISO-8859-1 maps each byte to one char and back, so binary file parts keep their exact
        // bytes.
        String s = new String(in, ISO_8859_1);
        if (s.startsWith("--")) {
            // The boundary is the whole first line, including its leading `--`; a body starting
            // with `--` but holding no CRLF makes `substring` throw, which ends as a 500.
            String boundary = s.substring(0, s.indexOf("\r\n"));
            // Only the first chunk still starts with the boundary, since no CRLF precedes it; the
            // closing delimiter leaves a chunk starting with `--`, which is skipped.
            for (String chunk : s.split(Pattern.quote("\r\n" + boundary))) {
                if (chunk.startsWith(boundary)) chunk = chunk.substring(boundary.length());
                if (chunk.startsWith("--")) continue;
                int h = chunk.indexOf("\r\n\r\n");
                if (h < 0) continue;
                // Part headers are re-read as UTF-8 so that non-ASCII field names and file names
                // come out right.
                String head = new String(chunk.substring(0, h).getBytes(ISO_8859_1), UTF_8);
                Matcher name = NAME.matcher(head), file = FILENAME.matcher(head), type = TYPE.matcher(head);
                if (!name.find()) continue;
                // A repeated part name keeps only the last part. The data runs from after the
                // blank line up to the CRLF before the next boundary.
                r.parts.put(name.group(1), new Part(name.group(1), file.find() ? file.group(1) : null,
                        type.find() ? type.group(1).trim() : null, chunk.substring(h + 4).getBytes(ISO_8859_1)));
            }
            return;
        }
        String text = new String(in, UTF_8).trim();
        if (text.isEmpty()) return;
        try {
            r.json = JsonParser.parseString(text);
            // A JSON array or scalar is kept in `json` only; `body` stays an empty object.
            if (r.json.isJsonObject()) r.body = r.json.getAsJsonObject();
        } catch (Exception ignored) {
            // not JSON: the routes that read a body will see an empty one
        }
    }
}
