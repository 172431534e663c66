/*
 * Holds an in-memory data set read from a JSON data file, or from the bundled data.json resource
 * when no path is given, and builds the JSON shapes the app reads from it. The constructor turns
 * each non-empty top-level array whose elements are objects with numeric ids into a table. It then
 * registers the seeded files named by resource and swaps those names for file ids, gives ids to
 * comments and marks that lack one, and creates a hidden root folder for each structure without
 * one. After that, add takes ids from a per-table counter that starts above the table's largest
 * id, and files are served by a random hash. Sessions map random tokens to user ids. The
 * projectJson, structureJson, docJson and noteJson builders recurse through the same shared
 * tables, and pdf writes a minimal one-page report whose Cyrillic text is converted to Latin
 * letters first.
 */
package ru.zaltelin.cds.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** The in-memory store: tables of JSON objects loaded from the data file, uploaded files, sessions, and the JSON shapes the app reads. */
final class Store {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final ZoneId ZONE = ZoneId.of("Europe/Moscow");
    static final String[] STATES = {"open", "inwork", "completed"};

    final String base;
    /** The data file's non-table parts: ntd, roles, settings, tariff plans, prices. */
    final JsonObject cfg;
    private final Map<String, Map<Integer, JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<Integer, FileRec> files = new LinkedHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final Path dataDir;

    static final class FileRec {
        int id, user; String hash, name, mime, created; byte[] data;
    }

    Store(Path data, String base) throws IOException {
        this.base = base;
        this.dataDir = data == null ? null : data.toAbsolutePath().getParent();
        cfg = JsonParser.parseString(new String(data == null ? resource("data.json") : Files.readAllBytes(data), UTF_8)).getAsJsonObject();
        // Every array of objects with numeric ids becomes a table.
        for (String k : new ArrayList<>(cfg.keySet())) {
            JsonElement e = cfg.get(k);
            if (!e.isJsonArray() || e.getAsJsonArray().isEmpty()) continue;
            boolean ids = true;
            for (JsonElement x : e.getAsJsonArray())
                ids &= x.isJsonObject() && x.getAsJsonObject().has("id") && x.getAsJsonObject().get("id").getAsJsonPrimitive().isNumber();
            if (!ids) continue;
            for (JsonElement x : e.getAsJsonArray()) t(k).put(id(x.getAsJsonObject()), x.getAsJsonObject());
            cfg.remove(k);
        }
        for (String t : List.of("documents", "bimModels"))
            for (JsonObject d : all(t)) {
                if (!d.has("resource")) continue;
                String name = str(d, "resource");
                d.addProperty("file_id", addFile(name, resource(name), num(d, "user_id")).id);
                d.remove("resource");
            }
        for (String owner : List.of("notes", "tasks"))
            for (JsonObject o : all(owner)) {
                JsonArray files = new JsonArray(); // seeded files are named by their resource
                for (JsonElement f : arr(o, "files")) files.add(f.getAsJsonPrimitive().isNumber() ? f.getAsInt() : addFile(f.getAsString(), resource(f.getAsString()), num(o, "user_id")).id);
                o.add("files", files);
                for (JsonElement c : arr(o, "comments")) if (!c.getAsJsonObject().has("id")) c.getAsJsonObject().add("id", add("comments", new JsonObject()).get("id"));
                for (JsonElement m : arr(o, "extraMarks")) if (!m.getAsJsonObject().has("id")) m.getAsJsonObject().add("id", add("marks", new JsonObject()).get("id"));
            }
        for (JsonObject s : all("structures")) if (num(s, "root_document_id") == 0) rootFolder(s);
        for (JsonObject d : all("documents"))
            if (num(d, "parent_id") == 0 && !d.has("root")) d.addProperty("parent_id", num(need("structures", num(d, "structure_id")), "root_document_id"));
    }

    /** Each structure keeps its documents in a hidden root folder (root_document_id). */
    JsonObject rootFolder(JsonObject s) {
        JsonObject r = add("documents", obj("type", "folder", "title", str(s, "title"), "structure_id", id(s),
                "project_id", num(s, "project_id"), "parent_id", 0, "root", true, "created_at", now()));
        s.addProperty("root_document_id", id(r));
        return r;
    }

    private byte[] resource(String name) throws IOException {
        if (dataDir != null && Files.exists(dataDir.resolve(name))) return Files.readAllBytes(dataDir.resolve(name));
        try (InputStream in = Store.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new IOException("no resource " + name);
            return in.readAllBytes();
        }
    }

    // ---- tables ----

    Map<Integer, JsonObject> t(String name) { return tables.computeIfAbsent(name, k -> new LinkedHashMap<>()); }

    List<JsonObject> all(String name) { return new ArrayList<>(t(name).values()); }

    JsonObject get(String name, int id) { return t(name).get(id); }

    JsonObject need(String name, int id) {
        JsonObject o = get(name, id);
        if (o == null) throw new StubServer.Fail(404, "NOT_FOUND", "Не найдено: " + name + " " + id);
        return o;
    }

    JsonObject add(String name, JsonObject o) {
        int id = seq.computeIfAbsent(name, k -> t(k).keySet().stream().max(Integer::compare).orElse(0)) + 1;
        seq.put(name, id);
        o.addProperty("id", id);
        t(name).put(id, o);
        return o;
    }

    void remove(String name, int id) { t(name).remove(id); }

    // ---- files ----

    FileRec addFile(String name, byte[] data, int user) {
        FileRec f = new FileRec();
        f.id = files.size() + 1; f.user = user; f.data = data; f.created = now();
        f.name = name == null || name.isBlank() ? "file" + f.id : name.replaceAll("[/\\\\]", "_");
        f.hash = token().substring(0, 16);
        f.mime = mime(f.name);
        files.put(f.id, f);
        return f;
    }

    FileRec file(int id) { return files.get(id); }

    String url(FileRec f) { return f == null ? null : base + "/storage/" + f.hash + "/" + URLEncoder.encode(f.name, UTF_8).replace("+", "%20"); }

    StubServer.Raw fileByHash(String hash) {
        for (FileRec f : files.values()) if (f.hash.equals(hash)) return new StubServer.Raw(f.mime, f.data);
        throw new StubServer.Fail(404, "NOT_FOUND", "Файл не найден");
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".glb")) return "model/gltf-binary";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    // ---- sessions ----

    String token() {
        byte[] b = new byte[20];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    String code() { return String.format("%06d", rnd.nextInt(1_000_000)); }

    String signIn(JsonObject user) {
        String tok = token();
        sessions.put(tok, id(user));
        return tok;
    }

    void signOut(String token) { sessions.remove(token); }

    JsonObject userByToken(String token) { return token == null || !sessions.containsKey(token) ? null : get("users", sessions.get(token)); }

    JsonObject userByEmail(String email) {
        for (JsonObject u : all("users")) if (email != null && email.trim().equalsIgnoreCase(str(u, "email"))) return u;
        return null;
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) { JsonArray a = new JsonArray(); for (Object x : c) a.add(el(x)); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    static int id(JsonObject o) { return num(o, "id"); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        String s = str(o, k);
        try { return s == null || s.isBlank() ? 0 : (int) Double.parseDouble(s); } catch (NumberFormatException e) { return 0; }
    }

    static boolean flag(JsonObject o, String k) {
        String s = str(o, k);
        return s != null && (s.equals("true") || s.equals("1"));
    }

    static JsonArray arr(JsonObject o, String k) {
        if (o.has(k) && o.get(k).isJsonArray()) return o.getAsJsonArray(k);
        JsonArray a = new JsonArray();
        o.add(k, a);
        return a;
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(k)) if (!e.isJsonNull()) l.add(e.getAsInt());
        return l;
    }

    static String now() { return LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String today() { return now().substring(0, 10); }

    /** "yyyy-MM-dd…" or "dd.MM.yyyy…" to "yyyy-MM-dd", for comparisons. */
    static String day(String s) {
        if (s == null || s.length() < 10) return null;
        if (s.charAt(2) == '.') return s.substring(6, 10) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2);
        return s.substring(0, 10);
    }

    // ---- users and organizations ----

    JsonObject user(int id) { return get("users", id); }

    String fullname(JsonObject u) {
        if (str(u, "fullname") != null) return str(u, "fullname");
        return String.join(" ", Objects.toString(str(u, "lastName"), ""), Objects.toString(str(u, "firstName"), ""),
                Objects.toString(str(u, "middleName"), "")).trim();
    }

    JsonObject org(JsonObject u) { return u == null ? null : get("organizations", num(u, "organization_id")); }

    String orgTitle(JsonObject u) { JsonObject o = org(u); return o == null ? "" : str(o, "title"); }

    String avatar(JsonObject u) { return url(file(num(u, "avatar_file"))); }

    JsonObject userUi(JsonObject u) {
        return u == null ? null : obj("id", id(u), "fullname", fullname(u), "sector", str(u, "sector"), "organization", orgTitle(u));
    }

    JsonObject userEntity(JsonObject u) {
        return u == null ? null : obj("id", id(u), "fullName", fullname(u), "fullname", fullname(u), "email", str(u, "email"),
                "organization", orgTitle(u), "phone", str(u, "phone"), "avatar", avatar(u), "sector", str(u, "sector"),
                "position", str(u, "position"), "isCounterparty", org(u) != null && "counterparty".equals(str(org(u), "type")));
    }

    JsonObject executor(JsonObject u) {
        if (u == null) return null;
        JsonObject o = userUi(u);
        o.addProperty("organization_id", num(u, "organization_id"));
        o.addProperty("position", str(u, "position"));
        o.addProperty("counterpartyType", org(u) == null ? "organization" : str(org(u), "type"));
        return o;
    }

    JsonObject orgShort(JsonObject o) { return o == null ? null : obj("id", id(o), "title", str(o, "title"), "organization", str(o, "title"), "type", str(o, "type")); }

    // ---- projects, structures, documents ----

    List<Integer> members(JsonObject p) {
        List<Integer> m = ints(p, "members");
        for (JsonElement part : arr(p, "participants"))
            for (JsonElement o : arr(part.getAsJsonObject(), "organizations"))
                for (int u : ints(o.getAsJsonObject(), "users")) if (!m.contains(u)) m.add(u);
        return m;
    }

    List<JsonObject> projectsOf(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : all("projects")) if (members(p).contains(id(u))) l.add(p);
        return l;
    }

    JsonObject project(int id, JsonObject u) {
        JsonObject p = need("projects", id);
        if (!members(p).contains(id(u))) throw new StubServer.Fail(403, "FORBIDDEN", "Нет доступа к проекту " + id);
        return p;
    }

    List<JsonObject> children(int structureId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject s : all("structures")) if (num(s, "parent_id") == structureId && structureId != 0) l.add(s);
        return l;
    }

    /** The structure and all below it. */
    List<Integer> subtree(int structureId) {
        List<Integer> l = new ArrayList<>(List.of(structureId));
        for (JsonObject c : children(structureId)) l.addAll(subtree(id(c)));
        return l;
    }

    String path(int structureId) {
        JsonObject s = get("structures", structureId);
        if (s == null) return "";
        String up = path(num(s, "parent_id"));
        return up.isEmpty() ? str(s, "title") : up + " / " + str(s, "title");
    }

    /** The ids from the root down to the structure, as the app keeps them in Structure.path and StructureNote.structureIds. */
    List<Integer> ids(int structureId) {
        JsonObject s = get("structures", structureId);
        List<Integer> l = s == null ? new ArrayList<>() : ids(num(s, "parent_id"));
        if (s != null) l.add(structureId);
        return l;
    }

    boolean favorite(JsonObject u, String type, int id) {
        for (JsonObject f : all("favorites"))
            if (num(f, "user_id") == id(u) && type.equals(str(f, "bind_to")) && num(f, "bind_id") == id) return true;
        return false;
    }

    List<JsonObject> notesIn(List<Integer> structures) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : all("notes")) if (structures.contains(num(n, "structure_id"))) l.add(n);
        return l;
    }

    void counts(JsonObject out, List<JsonObject> notes) {
        int[] c = new int[3];
        for (JsonObject n : notes) {
            if (str(n, "deleted_at") != null) continue;
            for (int i = 0; i < 3; i++) if (STATES[i].equals(str(n, "state"))) c[i]++;
        }
        out.addProperty("notes_cnt_danger", c[0]);
        out.addProperty("notes_cnt_warning", c[1]);
        out.addProperty("notes_cnt_success", c[2]);
    }

    JsonObject projectJson(JsonObject p, JsonObject u) {
        FileRec img = file(num(p, "image_file"));
        String title = str(p, "title");
        JsonObject o = obj("id", id(p), "title", title, "title_short", title, "title_long", title,
                "notification_time", Objects.toString(str(p, "notification_time"), "09:00"), "note_template", null,
                "address", str(p, "address"), "city", str(p, "city"), "date_start", str(p, "date_start"),
                "date_deadline", str(p, "date_deadline"), "deleted_at", null, "root_structure_id", num(p, "root_structure_id"),
                "is_favorite", favorite(u, "project", id(p)), "show_tasks", num(p, "show_tasks"),
                "organizationId", String.valueOf(num(p, "organization")),
                "currentUser", obj("id", id(u), "fullname", fullname(u), "deleted_at", null, "position", str(u, "position"),
                        "is_quality_control", num(u, "is_quality_control")),
                "file", obj("thumb", img == null ? "" : url(img), "full_path", img == null ? "" : url(img)));
        counts(o, notesIn(subtree(num(p, "root_structure_id"))));
        return o;
    }

    JsonArray participants(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement re : cfg.getAsJsonArray("roles")) {
            JsonObject role = re.getAsJsonObject();
            JsonArray orgs = new JsonArray();
            for (JsonElement pe : arr(p, "participants")) {
                if (!Objects.equals(str(pe.getAsJsonObject(), "role"), str(role, "name"))) continue;
                for (JsonElement oe : arr(pe.getAsJsonObject(), "organizations")) {
                    JsonObject po = oe.getAsJsonObject(), org = get("organizations", id(po));
                    JsonArray users = new JsonArray();
                    for (int uid : ints(po, "users")) {
                        JsonObject u = user(uid);
                        if (u != null) users.add(obj("id", uid, "fullname", fullname(u), "sector", str(u, "sector"),
                                "deleted_at", null, "status", "active", "editable", true));
                    }
                    // editable of a role and its organizations is the app's edit mode: it starts off
                    orgs.add(obj("id", id(po), "title", org == null ? "" : str(org, "title"), "editable", false, "users", users));
                }
            }
            out.add(obj("role", obj("title", str(role, "title"), "name", str(role, "name"), "type", num(role, "type"),
                    "description", str(role, "description")), "organizations", orgs, "editable", false));
        }
        return out;
    }

    JsonObject structureJson(JsonObject s, JsonObject u) {
        JsonObject p = get("projects", num(s, "project_id"));
        JsonArray kids = new JsonArray(), notes = new JsonArray(), docs = new JsonArray(), aud = new JsonArray(), exec = new JsonArray();
        for (JsonObject c : children(id(s))) kids.add(structureJson(c, u));
        for (JsonObject n : notesIn(subtree(id(s)))) notes.add(noteJson(n, u));
        for (JsonObject d : docsIn(num(s, "root_document_id"))) docs.add(docJson(d, u));
        for (int m : members(p)) if (user(m) != null) { aud.add(userUi(user(m))); exec.add(executor(user(m))); }
        JsonObject o = obj("id", id(s), "project_id", num(s, "project_id"), "root_document_id", num(s, "root_document_id"),
                "title", str(s, "title"), "date", str(s, "date"), "path", String.join("/", ids(id(s)).stream().map(String::valueOf).toList()), "feature", str(s, "feature"),
                "deleted_at", null, "is_favorite", favorite(u, "structure", id(s)), "documents", docs, "children", kids,
                "participants", participants(p), "notes", notes, "auditors", aud, "executors", exec);
        counts(o, notesIn(subtree(id(s))));
        return o;
    }

    List<JsonObject> docsIn(int folder) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : all("documents")) if (num(d, "parent_id") == folder && folder != 0) l.add(d);
        return l;
    }

    /** Folder titles from the structure's root folder down to the document's parent. */
    String docPath(JsonObject d) {
        JsonObject p = get("documents", num(d, "parent_id"));
        if (p == null || p.has("root")) return "";
        String up = docPath(p);
        return up.isEmpty() ? str(p, "title") : up + " / " + str(p, "title");
    }

    JsonObject docJson(JsonObject d, JsonObject u) {
        JsonArray kids = new JsonArray();
        for (JsonObject c : docsIn(id(d))) kids.add(docJson(c, u));
        FileRec f = file(num(d, "file_id"));
        JsonObject owner = user(num(d, "user_id"));
        JsonObject file = f == null ? null : obj("id", f.id, "full_path", url(f), "created_at", f.created, "hash", f.hash,
                "user", owner == null ? null : obj("id", id(owner), "fullname", fullname(owner), "sector", str(owner, "sector"),
                        "organization", orgTitle(owner), "position", str(owner, "position")));
        return obj("id", id(d), "title", str(d, "title"), "type", str(d, "type"), "deleted_at", str(d, "deleted_at"),
                "file", file, "is_favorite", favorite(u, "document", id(d)), "project_structure_id", num(d, "structure_id"),
                "structure_id", num(d, "structure_id"), "project_id", num(d, "project_id"), "documents", kids,
                "version", Math.max(1, num(d, "version")), "last_version", true, "is_blocked", 0,
                "previous_versions", new JsonArray(), "breadcrumbs", docPath(d));
    }

    // ---- notes ----

    JsonObject noteFile(FileRec f, String noteUuid) {
        return obj("id", f.id, "client_upload_id", null, "full_path", url(f), "thumb", url(f), "title", f.name,
                "filename", f.name, "user", userEntity(user(f.user)), "showDownloadButton", true, "note_uuid", noteUuid);
    }

    JsonObject comment(JsonObject c, String noteUuid) {
        return obj("id", id(c), "content", str(c, "content"), "created_at", str(c, "created_at"),
                "user", userUi(user(num(c, "user_id"))), "note_uuid", noteUuid);
    }

    JsonObject ntd(int id) { return id == 0 ? null : findNtd(cfg.getAsJsonObject("ntd"), id); }

    private JsonObject findNtd(JsonObject n, int id) {
        if (n == null) return null;
        if (id(n) == id) return n;
        for (JsonElement c : arr(n, "children")) {
            JsonObject f = findNtd(c.getAsJsonObject(), id);
            if (f != null) return f;
        }
        return null;
    }

    JsonObject noteJson(JsonObject n, JsonObject u) {
        String uuid = str(n, "uuid");
        JsonObject exec = user(num(n, "executor_id")), gce = user(num(n, "general_contractor_executor_id"));
        JsonObject eo = get("organizations", num(n, "executor_organization_id"));
        if (eo == null && exec != null) eo = org(exec);
        JsonObject gc = get("organizations", num(n, "general_contractor_id"));
        JsonObject nt = ntd(num(n, "ntd_id")), wt = get("workTypes", num(n, "work_type_id"));
        JsonObject contract = get("contracts", num(n, "contract_id")), unit = get("retentionUnits", num(n, "retention_unit_id"));
        JsonArray comments = new JsonArray(), audits = new JsonArray(), nf = new JsonArray(), dict = new JsonArray();
        for (JsonElement c : arr(n, "comments")) comments.add(comment(c.getAsJsonObject(), uuid));
        for (int a : ints(n, "audits")) if (user(a) != null) audits.add(userUi(user(a)));
        for (int f : ints(n, "files")) if (file(f) != null) nf.add(noteFile(file(f), uuid));
        for (int c : ints(n, "categories")) {
            JsonObject cat = get("categories", c);
            if (cat != null) dict.add(obj("id", c, "title", str(cat, "title"), "type", "category"));
        }
        return obj("id", id(n), "uuid", uuid, "number", num(n, "number"), "title", str(n, "title"),
                "description", str(n, "description"), "state", str(n, "state"),
                "inspection_index", str(n, "inspection_index"), "inspection_number", str(n, "inspection_number"),
                "inspection_location", str(n, "inspection_location"), "breadcrumbs", path(num(n, "structure_id")),
                "contractText", str(n, "contractText"), "correctiveAction", str(n, "correctiveAction"),
                "date_created", str(n, "date_created"), "inwork_changed_at", str(n, "inwork_changed_at"),
                "completed_changed_at", str(n, "completed_changed_at"), "date_deadline", str(n, "date_deadline"),
                "updated_at", str(n, "updated_at"), "deleted_at", str(n, "deleted_at"),
                "pX", n.has("pX") && !n.get("pX").isJsonNull() ? n.get("pX").getAsFloat() : 0f,
                "pY", n.has("pY") && !n.get("pY").isJsonNull() ? n.get("pY").getAsFloat() : 0f,
                "document_id", num(n, "document_id"), "structure_id", num(n, "structure_id"),
                "structureIds", ids(num(n, "structure_id")), "project_id", num(n, "project_id"),
                "is_important", num(n, "is_important"), "is_reopen", num(n, "is_reopen"),
                "is_favorite", favorite(u, "note", id(n)),
                "is_counterparty", eo != null && "counterparty".equals(str(eo, "type")) ? 1 : 0,
                "is_quality_control", num(n, "is_quality_control"), "accept_status", str(n, "accept_status"), "accept_message", str(n, "accept_message"),
                "show_accept", false, "hasFine", flag(n, "hasFine"), "isCopied", flag(n, "isCopied"),
                "isCritical", flag(n, "isCritical") || nt != null && flag(nt, "is_critical"),
                "isHasPrescription", flag(n, "isHasPrescription"),
                "executor", noteExec(exec), "generalContractorExecutor", noteExec(gce),
                "executorOrganization", eo == null ? null : obj("id", id(eo), "title", str(eo, "title")),
                "generalContractor", gc == null ? null : obj("id", id(gc), "title", str(gc, "title")),
                "contract", contract, "user", userUi(user(num(n, "user_id"))),
                "ntd", nt == null ? null : obj("id", id(nt), "title", str(nt, "title"), "description", str(nt, "description"),
                        "correctiveAction", str(nt, "correctiveAction"), "type", str(nt, "type"), "isCritical", flag(nt, "is_critical")),
                "workType", wt, "work_type_id", wt == null ? null : id(wt),
                "retention_unit", unit, "retention_status_id", n.get("retention_status_id"),
                "retention_count", n.get("retention_count"),
                "noteComments", comments, "noteAudits", audits, "noteFiles", nf, "noteExtraMarks", arr(n, "extraMarks"),
                "noteDictionaries", dict);
    }

    private JsonObject noteExec(JsonObject u) {
        return u == null ? null : obj("id", id(u), "organization_id", num(u, "organization_id"), "organization", orgTitle(u),
                "sector", str(u, "sector"), "fullname", fullname(u));
    }

    void history(JsonObject target, JsonObject u, String text) {
        arr(target, "history").add(obj("content", text, "created_at", now(), "user_id", id(u)));
    }

    JsonArray historyJson(JsonObject target) {
        JsonArray out = new JsonArray();
        for (JsonElement h : arr(target, "history")) {
            JsonObject u = user(num(h.getAsJsonObject(), "user_id"));
            out.add(obj("content", str(h.getAsJsonObject(), "content"), "created_at", str(h.getAsJsonObject(), "created_at"),
                    "user", u == null ? null : obj("id", id(u), "fullname", fullname(u), "organization", orgTitle(u), "sector", str(u, "sector"))));
        }
        return out;
    }

    // ---- report files ----

    private static final String[] LAT = {"a", "b", "v", "g", "d", "e", "zh", "z", "i", "y", "k", "l", "m", "n", "o", "p", "r",
            "s", "t", "u", "f", "kh", "ts", "ch", "sh", "shch", "", "y", "", "e", "yu", "ya"};

    /** Latin letters for the PDF's standard font. */
    static String latin(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : Objects.toString(s, "").toCharArray()) {
            char l = Character.toLowerCase(c);
            String r = l >= 'а' && l <= 'я' ? LAT[l - 'а'] : l == 'ё' ? "e" : c == '№' ? "No." : c < 256 ? String.valueOf(c) : "?";
            b.append(c != l && !r.isEmpty() ? Character.toUpperCase(r.charAt(0)) + r.substring(1) : r);
        }
        return b.toString();
    }

    /** A one-page PDF listing the given lines (at most 55). */
    static byte[] pdf(List<String> lines) {
        StringBuilder c = new StringBuilder("BT /F1 10 Tf 40 810 Td 14 TL\n");
        for (String l : lines.subList(0, Math.min(55, lines.size())))
            c.append('(').append(latin(l).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        c.append("ET");
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + c.length() + " >>\nstream\n" + c + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(ISO_8859_1);
    }
}
