/*
 * Serves the corporate REST API from the shared Store, in memory. register binds route patterns to
 * handlers; in P, the first two wildcards are the project id and the structure id. Many handlers
 * first call s.project to check that the caller can see the project. Notes get a running number
 * per project and a uuid, so a repeated create with the same uuid updates the existing note. apply
 * copies the NOTE_KEYS fields and writes history lines. Each task's state follows the states of
 * its chosen work stages. Lists are filtered, sorted and paged in memory.
 */
package ru.zaltelin.cds.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

import ru.zaltelin.cds.stubserver.StubServer.Fail;
import ru.zaltelin.cds.stubserver.StubServer.Part;
import ru.zaltelin.cds.stubserver.StubServer.Raw;
import ru.zaltelin.cds.stubserver.StubServer.Req;

import static ru.zaltelin.cds.stubserver.StubServer.Kind.AR;
import static ru.zaltelin.cds.stubserver.StubServer.Kind.K;
import static ru.zaltelin.cds.stubserver.StubServer.Kind.R;
import static ru.zaltelin.cds.stubserver.Store.arr;
import static ru.zaltelin.cds.stubserver.Store.day;
import static ru.zaltelin.cds.stubserver.Store.id;
import static ru.zaltelin.cds.stubserver.Store.ints;
import static ru.zaltelin.cds.stubserver.Store.now;
import static ru.zaltelin.cds.stubserver.Store.num;
import static ru.zaltelin.cds.stubserver.Store.obj;
import static ru.zaltelin.cds.stubserver.Store.str;
import static java.nio.charset.StandardCharsets.UTF_8;

/** The corporate REST API the Retrofit client calls (ApiServiceInterface). P = project/{pid}/project-structure/{sid}. */
final class CorporateApi {
    private static final String P = "project/*/project-structure/*";
    private static final String[] NOTE_KEYS = {"uuid", "title", "description", "state", "date_deadline", "pX", "pY",
            "structure_id", "document_id", "contractText", "contract_id", "number", "inspection_number", "inspection_location",
            "inspection_index", "accept_status", "accept_message", "correctiveAction", "isCopied", "isCritical", "is_important",
            "retention_status_id", "retention_count", "retention_unit_id", "work_type_id", "ntd_id", "executor_id",
            "executor_organization_id", "general_contractor_id", "general_contractor_executor_id", "audits", "files", "categories"};
    private static final List<String> KEEP = List.of("uuid", "structure_id", "document_id", "number");
    private static final Map<String, String> TASK_STATES = Map.of("open", "Открыта", "accepted", "Принято", "not_accepted", "Не принято");

    private final Store s;

    private CorporateApi(Store s) { this.s = s; }

    static void register(StubServer h, Store s) {
        CorporateApi a = new CorporateApi(s);
        // ---- sign-in, user, settings ----
        h.open(R, "POST auth", a::login);
        h.on(R, "POST auth/logout", r -> { s.signOut(r.token); return JsonNull.INSTANCE; });
        h.on(K, "POST push", r -> {
            r.user.addProperty("push_token", r.str("token"));
            return obj("success", true, "errors", new JsonArray(), "data", null, "id", null, "message", "ok");
        });
        h.on(R, "POST user/update/*", a::saveUser);
        h.on(R, "GET user-setting", r -> a.settings(r.user));
        h.on(R, "POST user-setting/update", r -> {
            // the app sends these two under other names than it reads them
            String name = Map.of("hide_tabs_titles", "hideTabsTitles", "disable_pushes", "disablePushes").getOrDefault(r.str("property_name"), r.str("property_name"));
            a.settings(r.user).addProperty(name, r.num("property_value"));
            return a.settings(r.user);
        });
        h.on(R, "GET settings", r -> s.cfg.get("settings"));
        // ---- projects, dictionaries ----
        h.on(K, "GET project", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject p : s.projectsOf(r.user)) l.add(s.projectJson(p, r.user));
            return obj("success", true, "errors", new JsonArray(), "data", l);
        });
        h.on(R, "GET project-detail/*/v3", r -> {
            JsonObject p = s.project(r.i(0), r.user), o = s.projectJson(p, r.user);
            o.add("structure", s.structureJson(s.need("structures", num(p, "root_structure_id")), r.user));
            return o;
        });
        h.on(R, "GET project/*/permission", r -> {
            JsonObject p = s.project(r.i(0), r.user);
            JsonArray l = new JsonArray(), names = s.cfg.getAsJsonArray("permissions");
            for (int i = 0; i < names.size(); i++)
                l.add(obj("id", i + 1, "project_id", id(p), "name", names.get(i), "description", names.get(i),
                        "isAllowed", !s.cfg.getAsJsonArray("deniedPermissions").contains(names.get(i))
                                && !(r.user.has("deniedPermissions") && r.user.getAsJsonArray("deniedPermissions").contains(names.get(i)))));
            return l;
        });
        h.on(R, "GET dictionary-detail", r -> obj("categories", s.all("categories"), "workTypes", s.all("workTypes")));
        h.on(R, "GET ntd-detail", r -> s.cfg.get("ntd"));
        h.on(R, "GET project/*/axapta-planning/detail", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject x : s.all("axapta")) if (num(x, "project_id") == r.i(0)) l.add(x);
            return l;
        });
        // ---- organizations, participants ----
        h.on(R, "GET organization", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject o : s.all("organizations"))
                if (!"1".equals(r.q("hideOrganizations")) || "counterparty".equals(str(o, "type"))) l.add(s.orgShort(o));
            return l;
        });
        h.on(R, "GET organization/*/users", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject u : s.all("users")) if (num(u, "organization_id") == r.i(0)) l.add(s.userUi(u));
            return l;
        });
        h.on(R, "GET " + P + "/roles", r -> obj("children", s.participants(s.project(r.i(0), r.user))));
        h.on(R, "GET common/roles", r -> {
            JsonArray l = new JsonArray();
            for (JsonElement role : s.cfg.getAsJsonArray("roles"))
                l.add(obj("role", role, "organizations", new JsonArray(), "editable", false));
            return obj("children", l);
        });
        h.on(R, "POST " + P + "/roles/organization", r -> a.role(r, r.str("role_name"), r.num("organization_id"), 0, true));
        h.on(R, "POST " + P + "/roles", r -> a.role(r, r.str("role_name"), r.num("organization_id"), r.num("user_id"), true));
        h.on(R, "DELETE " + P + "/roles/*/organization/*", r -> a.role(r, r.s(2), r.i(3), 0, false));
        h.on(R, "DELETE " + P + "/roles/*/user/*", r -> a.role(r, r.s(2), 0, r.i(3), false));
        h.on(R, "GET project/*/organization-list-for-filter", r -> a.projectOrgs(r, false));
        h.on(R, "GET project/*/counterparty-list-for-filter", r -> a.projectOrgs(r, true));
        h.on(R, "GET project/*/executor-list-for-filter", r -> a.people(r, s::executor, u -> true));
        h.on(R, "GET " + P + "/executor", r -> a.people(r, s::executor, u -> num(u, "organization_id") == r.qi("counterpartyId")));
        h.on(R, "GET project/*/author-list-for-filter", r -> a.noteUsers(r, false));
        h.on(R, "GET project/*/auditor-list-for-filter", r -> a.noteUsers(r, true));
        // ---- documents, figures, favorites, BIM ----
        // the project's plans from the structure down (the app asks at the root and picks by project_structure_id)
        h.on(R, "GET " + P + "/documents/v2", r -> {
            s.project(r.i(0), r.user);
            JsonArray l = new JsonArray();
            for (JsonObject d : s.all("documents"))
                if (s.subtree(r.i(1)).contains(num(d, "structure_id")) && "file".equals(str(d, "type"))) l.add(s.docJson(d, r.user));
            return obj("documents", l);
        });
        h.on(AR, "POST " + P + "/project-document/*/upload-file", a::uploadDocument);
        h.on(AR, "POST " + P + "/project-document/*/create-folder", r -> {
            if (r.str("title") == null || r.str("title").isBlank()) throw new Fail(400, "VALIDATION", "Укажите название папки");
            JsonObject parent = a.folder(r);
            return s.docJson(s.add("documents", obj("type", "folder", "title", r.str("title").trim(), "structure_id", num(parent, "structure_id"),
                    "project_id", r.i(0), "parent_id", id(parent), "user_id", r.uid(), "created_at", now())), r.user);
        });
        h.on(AR, "DELETE " + P + "/project-document/*", r -> {
            s.project(r.i(0), r.user);
            JsonObject d = s.need("documents", r.i(2));
            if (d.has("root")) throw new Fail(400, "FORBIDDEN", "Корневую папку удалить нельзя");
            a.deleteDoc(d);
            return Store.el(List.of("Документ удалён"));
        });
        h.open(K, "GET file/*/*", r -> {
            Store.FileRec f = s.file(r.i(1));
            if (f == null || !f.hash.equals(r.s(0))) throw new Fail(404, "NOT_FOUND", "Файл не найден");
            return new Raw(f.mime, f.data);
        });
        h.on(R, "GET document/*/figure", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject f : s.all("figures")) if (num(f, "document_id") == r.i(0)) l.add(f);
            return l;
        });
        h.on(R, "POST document/*/figure", r -> {
            s.need("documents", r.i(0));
            for (JsonObject f : s.all("figures")) if (Objects.equals(str(f, "uuid"), r.str("uuid")) && r.str("uuid") != null) return f;
            return s.add("figures", obj("document_id", r.i(0), "created_at", Objects.toString(r.str("created_at"), now()),
                    "type", r.str("type"), "points", r.str("points"), "user_id", r.uid(),
                    "uuid", Objects.toString(r.str("uuid"), UUID.randomUUID().toString())));
        });
        h.on(R, "DELETE document/*/figure", r -> {
            List<String> uuids = new ArrayList<>();
            for (JsonElement e : arr(r.body, "uuids")) uuids.add(e.getAsString());
            for (JsonObject f : s.all("figures"))
                if (num(f, "document_id") == r.i(0) && uuids.contains(str(f, "uuid"))) s.remove("figures", id(f));
            return JsonNull.INSTANCE;
        });
        h.on(R, "GET favorites", a::favorites);
        h.on(R, "POST favorites/add", r -> {
            if (!s.favorite(r.user, r.str("bind_to"), r.num("bind_id")))
                s.add("favorites", obj("user_id", r.uid(), "bind_to", r.str("bind_to"), "bind_id", r.num("bind_id")));
            return JsonNull.INSTANCE;
        });
        h.on(R, "DELETE favorites/delete", r -> {
            for (JsonObject f : s.all("favorites"))
                if (num(f, "user_id") == r.uid() && Objects.equals(str(f, "bind_to"), r.str("bind_to")) && num(f, "bind_id") == r.num("bind_id"))
                    s.remove("favorites", id(f));
            return JsonNull.INSTANCE;
        });
        // a plan's alignment to a model of its project: model plan (metres) -> page percent
        h.on(AR, "GET " + P + "/project-document/*/bim-alignment", r -> {
            s.project(r.i(0), r.user);
            for (JsonObject al : s.all("bimAlignments"))
                if (num(al, "document_id") == r.i(2) && num(s.need("bimModels", num(al, "model_id")), "project_id") == r.i(0)) return al;
            throw new Fail(404, "NOT_FOUND", "Для документа нет привязки к BIM-модели");
        });
        h.on(AR, "GET " + P + "/bim-models", r -> {
            s.project(r.i(0), r.user);
            JsonArray l = new JsonArray();
            for (JsonObject m : s.all("bimModels"))
                if (num(m, "project_id") == r.i(0) && s.subtree(r.i(1)).contains(num(m, "structure_id"))) l.add(a.bimModelJson(m, r));
            return l;
        });
        h.on(AR, "GET " + P + "/bim-models/*/status", r -> {
            JsonObject m = a.bimModel(r);
            return obj("status", str(m, "status"), "error", m.get("error_message"), "metrics", m.get("processing_metrics"));
        });
        // the elements are the model's nodes: name, and guid and IFC type from the node's extras
        h.on(AR, "GET " + P + "/bim-models/*/elements", r -> {
            byte[] glb = s.file(num(a.bimModel(r), "file_id")).data;
            int json = ByteBuffer.wrap(glb).order(ByteOrder.LITTLE_ENDIAN).getInt(12); // the JSON chunk's length
            JsonObject gltf = JsonParser.parseString(new String(glb, 20, json, UTF_8)).getAsJsonObject();
            JsonObject l = new JsonObject();
            for (JsonElement e : arr(gltf, "nodes")) {
                JsonObject n = e.getAsJsonObject(), x = n.getAsJsonObject("extras");
                if (x != null && x.has("guid")) l.add(str(x, "guid"), obj("type", str(x, "type"), "name", str(n, "name"), "guid", str(x, "guid")));
            }
            return l;
        });
        h.on(K, "GET " + P + "/bim-models/*/glb", r -> {
            Store.FileRec f = s.file(num(a.bimModel(r), "file_id"));
            return new Raw(f.mime, f.data);
        });
        // ---- notes ----
        h.on(R, "POST " + P + "/note", r -> a.createNote(r, 0));
        h.on(R, "POST " + P + "/project-document/*/note", r -> a.createNote(r, r.i(2)));
        h.on(R, "GET " + P + "/note/*", r -> s.noteJson(a.note(r, 2), r.user));
        h.on(R, "PUT " + P + "/note/*", r -> {
            JsonObject n = a.note(r, 2);
            a.apply(n, r.body, r.user, false);
            return s.noteJson(n, r.user);
        });
        h.on(R, "DELETE " + P + "/note/*", r -> {
            JsonObject n = a.note(r, 2);
            n.addProperty("deleted_at", now());
            s.history(n, r.user, "Замечание перемещено в архив");
            return s.noteJson(n, r.user);
        });
        h.on(R, "POST " + P + "/note/*/create-comment", r -> {
            JsonObject n = a.note(r, 2);
            if (r.str("content") == null || r.str("content").isBlank()) throw new Fail(400, "VALIDATION", "Пустой комментарий");
            JsonArray c = arr(n, "comments");
            c.add(obj("id", s.add("comments", new JsonObject()).get("id"), "content", r.str("content"), "created_at", now(), "user_id", r.uid()));
            s.history(n, r.user, "Добавлен комментарий: " + r.str("content"));
            JsonArray l = new JsonArray();
            for (JsonElement x : c) l.add(s.comment(x.getAsJsonObject(), str(n, "uuid")));
            return l;
        });
        h.on(R, "POST " + P + "/note/*/load-file", r -> {
            JsonObject n = a.note(r, 2);
            String data = r.str("data");
            if (data == null) throw new Fail(400, "VALIDATION", "Нет данных файла");
            if (data.contains(",") && data.startsWith("data:")) data = data.substring(data.indexOf(',') + 1);
            Store.FileRec f = s.addFile(r.str("filename"), Base64.getMimeDecoder().decode(data), r.uid());
            arr(n, "files").add(f.id);
            s.history(n, r.user, "Добавлен файл " + f.name);
            JsonObject nf = s.noteFile(f, str(n, "uuid"));
            JsonObject o = nf.deepCopy();
            o.add("file", nf);
            o.add("data", nf);
            o.add("note", obj("id", id(n)));
            return o;
        });
        h.on(R, "DELETE " + P + "/note/*/file/*", r -> {
            JsonObject n = a.note(r, 2);
            List<Integer> f = ints(n, "files");
            f.remove(Integer.valueOf(r.i(3)));
            n.add("files", Store.el(f));
            s.history(n, r.user, "Удалён файл");
            return s.noteJson(n, r.user);
        });
        h.on(R, "POST note-extra-marks", r -> {
            JsonObject n = r.num("noteId") != 0 ? s.get("notes", r.num("noteId")) : null;
            if (n == null) for (JsonObject x : s.all("notes")) if (Objects.equals(str(x, "uuid"), r.str("noteUuid"))) n = x;
            if (n == null) throw new Fail(404, "NOT_FOUND", "Замечание не найдено");
            JsonObject m = obj("id", id(s.add("marks", new JsonObject())), "pX", r.body.get("pX"), "pY", r.body.get("pY"),
                    "uuid", Objects.toString(r.str("uuid"), UUID.randomUUID().toString()));
            arr(n, "extraMarks").add(m);
            return m;
        });
        h.on(R, "DELETE note-extra-marks/*", r -> {
            for (JsonObject n : s.all("notes")) {
                JsonArray marks = arr(n, "extraMarks");
                for (int i = marks.size() - 1; i >= 0; i--) {
                    JsonObject m = marks.get(i).getAsJsonObject();
                    if (r.s(0).equals(str(m, "uuid")) || r.s(0).equals(String.valueOf(id(m)))) marks.remove(i);
                }
            }
            return JsonNull.INSTANCE;
        });
        h.on(R, "POST project/*/inspection/*", r -> {
            JsonObject n = a.note(r, 1);
            n.add("inspection", Store.el(ints(r.body, "noteIds")));
            n.addProperty("inspection_status", Store.flag(r.body, "status"));
            s.history(n, r.user, "Сформирован лист осмотра");
            return s.noteJson(n, r.user);
        });
        h.on(R, "GET project/*/inspection/*", r -> {
            JsonArray l = new JsonArray();
            for (int id : ints(a.note(r, 1), "inspection")) if (s.get("notes", id) != null) l.add(s.noteJson(s.get("notes", id), r.user));
            return l;
        });
        h.on(R, "POST note/notes-status-change", a::completeNotes);
        h.on(R, "GET common/notes", a::commonNotes);
        h.on(R, "POST project/*/prescription/for-counterparty", r -> {
            List<Integer> ids = ints(r.body, "noteIds");
            for (int id : ids) a.mark(r, id, "isHasPrescription", "Сформировано предписание для субподрядчика");
            return Store.el(List.of("Предписание для субподрядчика сформировано, замечаний: " + ids.size()));
        });
        h.on(R, "POST " + P + "/note/prescription", r -> a.report(r, "Предписание", "prescription"));
        h.on(R, "POST project/*/report/notes", r -> a.report(r, "Отчёт по замечаниям", "report"));
        h.on(R, "POST " + P + "/multiselect", r -> {
            List<Integer> ids = ints(r.body, "noteIds");
            for (int id : ids) {
                JsonObject n = s.get("notes", id);
                if (n == null || num(n, "project_id") != r.i(0)) continue;
                n.addProperty("date_deadline", r.str("date_deadline"));
                n.addProperty("updated_at", now());
                s.history(n, r.user, "Срок исполнения изменён на " + r.str("date_deadline"));
            }
            return obj("message", "Срок исполнения изменён, замечаний: " + ids.size(), "errors", new JsonArray());
        });
        // The answer holds a null code for any file sent, because no recognition is done here.
        h.on(R, "POST file/recognize", r -> obj("code", null));
        h.on(R, "POST project/*/note/*/prescription", r -> {
            a.mark(r, r.i(1), "isHasPrescription", "Сформировано предписание");
            return obj("message", "Предписание сформировано");
        });
        h.on(R, "POST project/*/note/*/notice-fine", r -> { a.mark(r, r.i(1), "hasFine", "Сформировано уведомление о штрафе"); return JsonNull.INSTANCE; });
        h.on(R, "POST project/*/note/*/akt-fixation", r -> { a.mark(r, r.i(1), "hasAkt", "Сформирован акт фиксации"); return JsonNull.INSTANCE; });
        h.on(R, "POST " + P + "/note/*/create-fine", r -> { a.mark(r, r.i(2), "hasFine", "Назначен штраф"); return JsonNull.INSTANCE; });
        h.on(R, "GET project/*/note/*/history", r -> s.historyJson(a.note(r, 1)));
        h.on(R, "GET " + P + "/contract", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject c : s.all("contracts")) {
                if (num(c, "projectId") != r.i(0)) continue;
                if (r.q("counterpartyId") != null && num(c, "counterpartyId") != r.qi("counterpartyId")) continue;
                if (r.q("dictionaryId") != null && !ints(c, "dictionaryIds").isEmpty() && !ints(c, "dictionaryIds").contains(r.qi("dictionaryId"))) continue;
                if (!ints(c, "structureIds").isEmpty() && !ints(c, "structureIds").contains(r.i(1))) continue;
                l.add(c);
            }
            return l;
        });
        // ---- analytics ----
        h.on(R, "POST common/analytics", r -> a.consolidated(a.reportNotes(r, 0)));
        h.on(R, "POST project/*/report/consolidated", r -> a.consolidated(a.reportNotes(r, r.i(0))));
        h.on(R, "POST common/analytics-rating-all-notes", r -> a.rating(a.reportNotes(r, 0), "user_id", false, "Рейтинг авторов замечаний"));
        h.on(R, "POST common/analytics-rating-reopen-notes", r -> a.rating(a.reportNotes(r, 0), "executor_id", true, "Рейтинг исполнителей по переоткрытым замечаниям"));
        h.on(R, "POST project/*/report/user-rating-all-notes", r -> a.rating(a.reportNotes(r, r.i(0)), "user_id", false, "Рейтинг авторов замечаний"));
        h.on(R, "POST project/*/report/user-rating-reopen-notes", r -> a.rating(a.reportNotes(r, r.i(0)), "executor_id", true, "Рейтинг исполнителей по переоткрытым замечаниям"));
        h.on(R, "POST project/*/report/executors-organization-rating-all-notes", r -> a.rating(a.reportNotes(r, r.i(0)), "executor_organization_id", false, "Рейтинг организаций-исполнителей"));
        // ---- tasks ----
        h.on(R, "GET " + P + "/task", a::tasks);
        h.on(R, "GET " + P + "/task/*", r -> a.taskJson(a.task(r), r.user));
        h.on(R, "POST " + P + "/task", r -> {
            s.project(r.i(0), r.user);
            JsonObject t = s.add("tasks", obj("project_id", r.i(0), "structure_id", r.i(1), "user_id", r.uid(), "state", "open", "created_at", now()));
            a.editTask(t, r);
            s.history(t, r.user, "Задача создана");
            return a.taskJson(t, r.user);
        });
        h.on(R, "POST " + P + "/task/*", r -> {
            JsonObject t = a.task(r);
            a.editTask(t, r);
            s.history(t, r.user, "Задача изменена");
            return a.taskJson(t, r.user);
        });
        h.on(R, "POST " + P + "/task/*/stage/*/lock", r -> {
            JsonObject t = a.task(r), st = a.stage(t, r.i(3));
            st.addProperty("lock", r.num("is_block") == 1);
            st.addProperty("lock_activated", true);
            s.history(t, r.user, r.num("is_block") == 1 ? "Этап заблокирован" : "Этап разблокирован");
            return a.taskJson(t, r.user);
        });
        h.on(R, "POST " + P + "/task/*/stage/*", r -> a.stageState(r));
        h.on(R, "POST " + P + "/task/*/load-file", r -> {
            JsonObject t = a.task(r);
            Part p = r.parts.get("uploadFile");
            if (p == null) throw new Fail(400, "VALIDATION", "Нет файла");
            Part n = r.parts.get("fileName");
            String name = n == null ? p.filename() : n.text();
            Store.FileRec f = s.addFile(name == null || name.isBlank() ? p.filename() : name, p.data(), r.uid());
            arr(t, "files").add(f.id);
            s.history(t, r.user, "Добавлен файл " + f.name);
            return s.noteFile(f, null);
        });
        h.on(R, "DELETE task/*/file/*", r -> {
            JsonObject t = s.need("tasks", r.i(0));
            List<Integer> f = ints(t, "files");
            f.remove(Integer.valueOf(r.i(1)));
            t.add("files", Store.el(f));
            return a.taskJson(t, r.user);
        });
        h.on(R, "POST task/*/comment", r -> {
            JsonObject t = s.need("tasks", r.i(0));
            arr(t, "comments").add(obj("id", id(s.add("comments", new JsonObject())), "content", r.str("content"), "created_at", now(), "user_id", r.uid()));
            return a.taskJson(t, r.user);
        });
        h.on(R, "GET project/*/task-engineer", r -> a.people(r, u -> {
            JsonObject e = s.userUi(u);
            e.addProperty("position", str(u, "position"));
            return e;
        }, u -> true));
        h.on(R, "GET project/*/task-authors", r -> {
            JsonArray l = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (JsonObject t : s.all("tasks"))
                if (num(t, "project_id") == r.i(0) && !seen.contains(num(t, "user_id")) && s.user(num(t, "user_id")) != null) {
                    seen.add(num(t, "user_id"));
                    l.add(s.userUi(s.user(num(t, "user_id"))));
                }
            return l;
        });
        h.on(R, "GET project/*/task-engineer/*/free-times", r -> {
            String date = day(r.q("check_date")) == null ? Store.today() : day(r.q("check_date"));
            List<String> free = new ArrayList<>();
            // The free slots are the fixed whole hours 09:00 to 17:00 of the day asked for. Any
            // HH:mm of a review time booked for this engineer on that day is removed from them.
            for (int hour = 9; hour <= 17; hour++) free.add(String.format("%02d:00", hour));
            for (JsonObject t : s.all("tasks"))
                if (num(t, "engineer_id") == r.i(1))
                    for (JsonElement d : arr(t, "review_datetimes"))
                        if (d.getAsString().startsWith(date) && d.getAsString().length() >= 16) free.remove(d.getAsString().substring(11, 16));
            return obj("freeTimes", free);
        });
        h.on(R, "GET " + P + "/task/*/history", r -> s.historyJson(a.task(r)));
        h.on(R, "GET dictionary/work-sections", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject ws : s.all("workSections")) l.add(obj("id", id(ws), "title", str(ws, "title")));
            return obj("id", 0, "title", "", "sections", l);
        });
        h.on(R, "GET dictionary/work-types/*", r -> {
            JsonObject ws = s.need("workSections", r.i(0));
            JsonArray types = new JsonArray(), stages = new JsonArray();
            for (JsonElement t : arr(ws, "workTypes")) {
                types.add(obj("id", id(t.getAsJsonObject()), "title", str(t.getAsJsonObject(), "title")));
                for (JsonElement st : arr(t.getAsJsonObject(), "workStages")) stages.add(a.stageJson(st.getAsJsonObject(), null));
            }
            return obj("id", id(ws), "title", str(ws, "title"), "workTypes", types, "workStages", stages);
        });
        h.on(R, "GET dictionary/work-stages/*", r -> {
            JsonObject t = a.dict("workTypes", r.i(0));
            if (t == null) throw new Fail(404, "NOT_FOUND", "Вид работ не найден");
            JsonArray stages = new JsonArray();
            for (JsonElement st : arr(t, "workStages")) stages.add(a.stageJson(st.getAsJsonObject(), null));
            return obj("id", id(t), "title", str(t, "title"), "workStages", stages);
        });
    }

    // ---- sign-in and user ----

    private Object login(Req r) {
        JsonObject u = s.userByEmail(r.str("login"));
        if (u == null || !Objects.equals(str(u, "password"), r.str("password")))
            throw new Fail(400, "INVALID_CREDENTIALS", "Неверный логин или пароль");
        JsonObject o = s.userEntity(u);
        o.addProperty("accessToken", s.signIn(u));
        StubServer.log("corporate sign-in: " + str(u, "email"));
        return o;
    }

    private Object saveUser(Req r) {
        if (r.i(0) != r.uid()) throw new Fail(403, "FORBIDDEN", "Можно менять только свой профиль");
        JsonObject u = r.user;
        String pw = r.str("password");
        if (pw != null && !pw.isEmpty()) {
            if (!pw.equals(r.str("repeat_password"))) throw new Fail(400, "VALIDATION", "Пароли не совпадают");
            u.addProperty("password", pw);
        }
        if (r.str("phone") != null) u.addProperty("phone", r.str("phone"));
        if (r.str("fullName") != null && !r.str("fullName").isBlank()) u.addProperty("fullname", r.str("fullName").trim());
        if (r.str("avatar") != null && !r.str("avatar").isEmpty())
            u.addProperty("avatar_file", s.addFile(Objects.toString(r.str("avatarName"), "avatar.jpg"),
                    Base64.getMimeDecoder().decode(r.str("avatar")), r.uid()).id);
        return s.userEntity(u);
    }

    private JsonObject settings(JsonObject u) {
        if (!u.has("settings")) u.add("settings", obj("id", id(u), "showArchive", 0, "push", 1, "email", 1, "notification_all", 1,
                "notification_important", 1, "hideTabsTitles", 0, "lastSyncDate", null, "disablePushes", 0, "photo_recognition", 0));
        return u.getAsJsonObject("settings");
    }

    // ---- participants ----

    /** Adds (or removes) an organization, or a user of it, to a project role. */
    private Object role(Req r, String role, int orgId, int userId, boolean add) {
        JsonObject p = s.project(r.i(0), r.user);
        if (role == null) throw new Fail(400, "VALIDATION", "Не указана роль");
        if (userId != 0 && orgId == 0) orgId = num(s.need("users", userId), "organization_id");
        JsonObject part = null;
        for (JsonElement e : arr(p, "participants")) if (role.equals(str(e.getAsJsonObject(), "role"))) part = e.getAsJsonObject();
        if (part == null) { part = obj("role", role, "organizations", new JsonArray()); arr(p, "participants").add(part); }
        JsonArray orgs = arr(part, "organizations");
        JsonObject po = null;
        for (JsonElement e : orgs) if (id(e.getAsJsonObject()) == orgId) po = e.getAsJsonObject();
        if (add) {
            s.need("organizations", orgId);
            if (po == null) { po = obj("id", orgId, "users", new JsonArray()); orgs.add(po); }
            if (userId != 0 && !ints(po, "users").contains(userId)) { s.need("users", userId); arr(po, "users").add(userId); }
        } else if (po != null) {
            if (userId == 0) orgs.remove(po);
            else {
                List<Integer> us = ints(po, "users");
                us.remove(Integer.valueOf(userId));
                po.add("users", Store.el(us));
            }
        }
        return obj("children", s.participants(p));
    }

    /** The project's members; project 0 means all the user's projects. */
    private List<Integer> members(Req r) {
        List<Integer> m = new ArrayList<>();
        for (JsonObject p : r.i(0) == 0 ? s.projectsOf(r.user) : List.of(s.project(r.i(0), r.user)))
            for (int u : s.members(p)) if (!m.contains(u)) m.add(u);
        return m;
    }

    private Object projectOrgs(Req r, boolean counterparties) {
        JsonArray l = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (int m : members(r)) {
            JsonObject o = s.org(s.user(m));
            if (o == null || seen.contains(id(o)) || counterparties != "counterparty".equals(str(o, "type"))) continue;
            seen.add(id(o));
            l.add(s.orgShort(o));
        }
        return l;
    }

    private Object people(Req r, Function<JsonObject, JsonObject> shape, Function<JsonObject, Boolean> keep) {
        JsonArray l = new JsonArray();
        for (int m : members(r)) {
            JsonObject u = s.user(m);
            if (u != null && keep.apply(u)) l.add(shape.apply(u));
        }
        return l;
    }

    /** Authors (key user_id) or auditors of the notes the user can see. */
    private Object noteUsers(Req r, boolean auditors) {
        JsonArray l = new JsonArray();
        List<Integer> seen = new ArrayList<>();
        for (JsonObject n : visibleNotes(r.user, r.i(0))) {
            List<Integer> us = auditors ? ints(n, "audits") : List.of(num(n, "user_id"));
            for (int u : us)
                if (!seen.contains(u) && s.user(u) != null) { seen.add(u); l.add(s.userUi(s.user(u))); }
        }
        return l;
    }

    // ---- documents ----

    /** The folder an upload or new folder goes into: the named document, or the parent of a named file. */
    private JsonObject folder(Req r) {
        s.project(r.i(0), r.user);
        JsonObject d = s.get("documents", r.i(2));
        if (d == null) d = s.get("documents", num(s.need("structures", r.i(1)), "root_document_id"));
        if (d == null) throw new Fail(404, "NOT_FOUND", "Папка не найдена");
        return "folder".equals(str(d, "type")) ? d : s.need("documents", num(d, "parent_id"));
    }

    /** A BIM model of the project in the structure's subtree (P/bim-models/{modelId}). */
    private JsonObject bimModel(Req r) {
        s.project(r.i(0), r.user);
        JsonObject m = s.get("bimModels", r.i(2));
        if (m == null || num(m, "project_id") != r.i(0) || !s.subtree(r.i(1)).contains(num(m, "structure_id")))
            throw new Fail(404, "NOT_FOUND", "BIM-модель не найдена");
        return m;
    }

    /** A model as the bim-models list gives it; its linked documents are the plans aligned to it. */
    private JsonObject bimModelJson(JsonObject m, Req r) {
        JsonArray docs = new JsonArray();
        for (JsonObject al : s.all("bimAlignments")) if (num(al, "model_id") == id(m)) docs.add(num(al, "document_id"));
        String at = s.base + "/api/project/" + r.i(0) + "/project-structure/" + r.i(1) + "/bim-models/" + id(m);
        // source_document_id and parent_model_id are always null here. file_url and elements_url
        // point back at this server's own glb and elements routes.
        return obj("model_id", id(m), "id", id(m), "title", str(m, "title"), "discipline", str(m, "discipline"), "storey", str(m, "storey"),
                "version", num(m, "version"), "status", str(m, "status"), "error_message", m.get("error_message"), "source_document_id", null,
                "parent_model_id", null, "processing_metrics", m.get("processing_metrics"), "file_url", at + "/glb", "elements_url", at + "/elements",
                "linked_document_ids", docs, "created_at", str(m, "created_at"), "updated_at", str(m, "updated_at"));
    }

    private Object uploadDocument(Req r) {
        JsonObject parent = folder(r);
        Part p = r.parts.get("uploadFile");
        if (p == null) throw new Fail(400, "VALIDATION", "Нет файла");
        Part n = r.parts.get("fileName");
        String title = n == null || n.text().isBlank() ? p.filename() : n.text();
        Store.FileRec f = s.addFile(p.filename() == null ? title : p.filename(), p.data(), r.uid());
        return s.docJson(s.add("documents", obj("type", "file", "title", title, "structure_id", num(parent, "structure_id"),
                "project_id", r.i(0), "parent_id", id(parent), "file_id", f.id, "user_id", r.uid(), "created_at", now())), r.user);
    }

    private void deleteDoc(JsonObject d) {
        for (JsonObject c : s.docsIn(id(d))) deleteDoc(c);
        s.remove("documents", id(d));
    }

    private Object favorites(Req r) {
        JsonArray notes = new JsonArray(), projects = new JsonArray(), structures = new JsonArray(), docs = new JsonArray();
        for (JsonObject f : s.all("favorites")) {
            if (num(f, "user_id") != r.uid()) continue;
            int id = num(f, "bind_id");
            switch (Objects.toString(str(f, "bind_to"), "")) {
                case "note" -> { if (s.get("notes", id) != null) notes.add(s.noteJson(s.get("notes", id), r.user)); }
                case "project" -> { if (s.get("projects", id) != null) projects.add(s.projectJson(s.get("projects", id), r.user)); }
                case "structure" -> { if (s.get("structures", id) != null) structures.add(s.structureJson(s.get("structures", id), r.user)); }
                case "document" -> { if (s.get("documents", id) != null) docs.add(s.docJson(s.get("documents", id), r.user)); }
                default -> { }
            }
        }
        return obj("project", obj("title", "Проекты", "sort", 0, "children", projects),
                "structure", obj("title", "Структура", "sort", 1, "children", structures),
                "document", obj("title", "Документы", "sort", 2, "children", docs),
                "note", obj("title", "Замечания", "sort", 3, "children", notes));
    }

    // ---- notes ----

    private JsonObject note(Req r, int arg) {
        JsonObject n = s.need("notes", r.i(arg));
        s.project(num(n, "project_id"), r.user);
        return n;
    }

    private Object createNote(Req r, int documentId) {
        s.project(r.i(0), r.user);
        for (JsonObject n : s.all("notes"))
            if (r.str("uuid") != null && r.str("uuid").equals(str(n, "uuid"))) { apply(n, r.body, r.user, false); return s.noteJson(n, r.user); }
        int number = 0;
        for (JsonObject n : s.all("notes")) if (num(n, "project_id") == r.i(0)) number = Math.max(number, num(n, "number"));
        JsonObject n = s.add("notes", obj("project_id", r.i(0), "structure_id", r.i(1), "document_id", documentId,
                "user_id", r.uid(), "number", number + 1, "state", "open", "uuid", UUID.randomUUID().toString(),
                "date_created", Objects.toString(r.str("date_created"), now())));
        if (documentId != 0) r.body.addProperty("document_id", documentId);
        apply(n, r.body, r.user, true);
        s.history(n, r.user, "Замечание создано");
        return s.noteJson(n, r.user);
    }

    /** Copies the request's note fields; on an update with changedFields set, only those. */
    private void apply(JsonObject n, JsonObject b, JsonObject u, boolean create) {
        List<String> changed = new ArrayList<>();
        if (b.has("changedFields") && b.get("changedFields").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("changedFields")) changed.add(e.getAsString());
        String oldState = str(n, "state");
        int oldExecutor = num(n, "executor_id");
        for (String k : NOTE_KEYS) {
            if (!b.has(k) || !create && !changed.isEmpty() && !changed.contains(k)) continue;
            JsonElement v = b.get(k);
            if (v.isJsonNull() && (create || KEEP.contains(k))) continue;
            if (k.equals("state") && (v.isJsonNull() || !List.of(Store.STATES).contains(v.getAsString())))
                throw new Fail(400, "VALIDATION", "Неизвестный статус: " + v);
            n.add(k, v);
        }
        String state = str(n, "state");
        boolean logged = create;
        if (!create && !Objects.equals(oldState, state)) {
            if ("inwork".equals(state)) n.addProperty("inwork_changed_at", now());
            if ("completed".equals(state)) n.addProperty("completed_changed_at", now());
            if ("completed".equals(oldState)) n.addProperty("is_reopen", 1);
            s.history(n, u, "Статус изменён: " + oldState + " → " + state);
            logged = true;
        }
        if (!create && oldExecutor != num(n, "executor_id") && s.user(num(n, "executor_id")) != null) {
            s.history(n, u, "Назначен исполнитель: " + s.fullname(s.user(num(n, "executor_id"))));
            logged = true;
        }
        if (!logged) s.history(n, u, changed.isEmpty() ? "Замечание изменено" : "Изменены поля: " + String.join(", ", changed));
        n.addProperty("updated_at", now());
    }

    private void mark(Req r, int noteId, String flag, String text) {
        // Only sets the named flag on the note and adds a history line. No prescription, fine
        // notice or act document is made here, even though the history text says one was formed.
        JsonObject n = s.need("notes", noteId);
        s.project(num(n, "project_id"), r.user);
        n.addProperty(flag, true);
        s.history(n, r.user, text);
    }

    private List<JsonObject> visibleNotes(JsonObject u, int projectId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : s.projectsOf(u))
            if (projectId == 0 || id(p) == projectId) l.addAll(s.notesIn(s.subtree(num(p, "root_structure_id"))));
        return l;
    }

    /** The note filters of the notes screens (query keys of CommonNoteFilterService). */
    private List<JsonObject> filter(List<JsonObject> notes, Map<String, String> q) {
        List<JsonObject> out = new ArrayList<>();
        String today = Store.today();
        for (JsonObject n : notes) {
            boolean ok = true;
            for (Map.Entry<String, String> e : q.entrySet()) {
                String v = e.getValue();
                if (v == null || v.isEmpty()) continue;
                List<String> vs = List.of(v.split(","));
                JsonObject author = s.user(num(n, "user_id")), eo = s.get("organizations", num(n, "executor_organization_id"));
                if (eo == null) eo = s.org(s.user(num(n, "executor_id")));
                String deadline = day(str(n, "date_deadline"));
                ok &= switch (e.getKey()) {
                    case "state" -> vs.contains(str(n, "state"));
                    case "user_id" -> vs.contains(String.valueOf(num(n, "user_id")));
                    case "executor_id" -> vs.contains(String.valueOf(num(n, "executor_id")));
                    case "author_organization_id" -> author != null && (vs.contains(String.valueOf(num(author, "organization_id"))) || vs.contains(s.orgTitle(author)));
                    case "executor_organization_id" -> eo != null && (vs.contains(String.valueOf(id(eo))) || vs.contains(str(eo, "title")));
                    case "auditor_id" -> ints(n, "audits").stream().anyMatch(a -> vs.contains(String.valueOf(a)));
                    case "dictionary_id" -> ints(n, "categories").stream().anyMatch(a -> vs.contains(String.valueOf(a)));
                    case "retention_status_id" -> vs.contains(String.valueOf(num(n, "retention_status_id")));
                    case "is_reopen" -> num(n, "is_reopen") == 1;
                    case "is_counterparty" -> vs.contains(eo != null && "counterparty".equals(str(eo, "type")) ? "1" : "0");
                    case "in_work" -> !"completed".equals(str(n, "state")) && (deadline == null || deadline.compareTo(today) >= 0);
                    case "date_deadline" -> deadline != null && deadline.compareTo(Objects.requireNonNullElse(day(v), today)) < 0 && !"completed".equals(str(n, "state"));
                    case "search" -> (str(n, "title") + " " + str(n, "description") + " " + num(n, "number")).toLowerCase().contains(v.toLowerCase());
                    case "created_at_begin" -> inRange(str(n, "date_created"), v, true);
                    case "created_at_end" -> inRange(str(n, "date_created"), v, false);
                    case "inwork_changed_at_begin" -> inRange(str(n, "inwork_changed_at"), v, true);
                    case "inwork_changed_at_end" -> inRange(str(n, "inwork_changed_at"), v, false);
                    case "completed_changed_at_begin" -> inRange(str(n, "completed_changed_at"), v, true);
                    case "completed_changed_at_end" -> inRange(str(n, "completed_changed_at"), v, false);
                    case "deadline_at_start" -> inRange(str(n, "date_deadline"), v, true);
                    case "deadline_at_end" -> inRange(str(n, "date_deadline"), v, false);
                    default -> true;
                };
            }
            if (ok) out.add(n);
        }
        String sort = q.getOrDefault("sort", "-created_at");
        String key = sort.contains("updated_at") ? "updated_at" : "date_created";
        Comparator<JsonObject> c = Comparator.comparing(n -> Objects.toString(str(n, key), ""));
        out.sort(sort.startsWith("-") ? c.reversed() : c);
        return out;
    }

    private static boolean inRange(String value, String bound, boolean from) {
        String d = day(value), b = day(bound);
        if (b == null) return true;
        return d != null && (from ? d.compareTo(b) >= 0 : d.compareTo(b) <= 0);
    }

    private Object commonNotes(Req r) {
        boolean archive = num(settings(r.user), "showArchive") == 1;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject n : visibleNotes(r.user, 0)) if (archive || str(n, "deleted_at") == null) all.add(n);
        List<JsonObject> l = filter(all, r.q);
        int offset = r.qi("offset"), limit = r.q("limit") == null ? l.size() : r.qi("limit");
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < Math.min(l.size(), offset + limit); i++) page.add(s.noteJson(l.get(i), r.user));
        JsonObject counts = new JsonObject();
        s.counts(counts, l);
        return obj("notes", page, "noteCount", counts, "pagination", obj("totalCount", l.size(), "offset", offset, "limit", limit));
    }

    /** "Move to checked": every named note that is not completed becomes completed. */
    private Object completeNotes(Req r) {
        List<Integer> ids = ints(r.body, "noteIds");
        if (Store.flag(r.body, "useFilter")) {
            ids = new ArrayList<>();
            for (JsonObject n : filter(s.notesIn(s.subtree(r.num("structureId"))), r.q)) ids.add(id(n));
        }
        List<Integer> done = new ArrayList<>(), not = new ArrayList<>();
        for (int id : ids) {
            JsonObject n = s.get("notes", id);
            if (n == null || "completed".equals(str(n, "state")) || str(n, "deleted_at") != null) { not.add(id); continue; }
            s.project(num(n, "project_id"), r.user);
            apply(n, obj("state", "completed", "changedFields", List.of("state")), r.user, false);
            done.add(id);
        }
        return obj("message", "Переведено в проверенные: " + done.size() + (not.isEmpty() ? "" : ", не изменено: " + not.size()),
                "updatedNoteIds", done, "notUpdatedNoteIds", not, "reason", not.isEmpty() ? null : "Замечание уже проверено или не найдено");
    }

    /** Builds a PDF listing the filtered notes of a structure and returns it as {id,title,full_path,created_at}. */
    private Object report(Req r, String title, String kind) {
        JsonObject p = s.project(r.i(0), r.user);
        int sid = r.args.size() > 1 ? r.i(1) : r.num("structureId");
        if (sid == 0) sid = num(p, "root_structure_id");
        List<JsonObject> notes = new ArrayList<>();
        for (JsonObject n : filter(s.notesIn(s.subtree(sid)), r.q)) if (str(n, "deleted_at") == null) notes.add(n);
        List<String> lines = new ArrayList<>(List.of(title + ": " + str(p, "title"), s.path(sid), "Дата: " + now(), ""));
        for (JsonObject n : notes) {
            JsonObject ex = s.user(num(n, "executor_id"));
            lines.add("№" + num(n, "number") + "  " + str(n, "title") + "  [" + str(n, "state") + "]"
                    + (str(n, "date_deadline") != null ? "  срок " + str(n, "date_deadline") : "") + (ex != null ? "  " + s.fullname(ex) : ""));
        }
        lines.add("");
        lines.add("Всего замечаний: " + notes.size());
        Store.FileRec f = s.addFile(kind + "-" + r.i(0) + "-" + sid + "-" + System.currentTimeMillis() + ".pdf", Store.pdf(lines), r.uid());
        return obj("id", f.id, "title", title, "full_path", s.url(f), "created_at", f.created);
    }

    // ---- analytics ----

    private List<JsonObject> reportNotes(Req r, int projectId) {
        List<JsonObject> l = new ArrayList<>();
        String sid = r.str("currentStructureId");
        List<Integer> sub = sid == null || sid.isBlank() || sid.equals("0") ? null : s.subtree(Integer.parseInt(sid));
        for (JsonObject n : visibleNotes(r.user, projectId))
            if (str(n, "deleted_at") == null && (sub == null || sub.contains(num(n, "structure_id")))
                    && inRange(str(n, "date_created"), r.str("date_start"), true) && inRange(str(n, "date_created"), r.str("date_end"), false))
                l.add(n);
        return l;
    }

    private static boolean expired(JsonObject n) {
        String d = day(str(n, "date_deadline"));
        return d != null && d.compareTo(Store.today()) < 0 && !"completed".equals(str(n, "state"));
    }

    private Object consolidated(List<JsonObject> notes) {
        TreeMap<String, int[]> byDay = new TreeMap<>();
        for (JsonObject n : notes) {
            int[] c = byDay.computeIfAbsent(Objects.toString(day(str(n, "date_created")), Store.today()), k -> new int[5]);
            c[0]++;
            for (int i = 0; i < 3; i++) if (Store.STATES[i].equals(str(n, "state"))) c[i + 1]++;
            if (expired(n)) c[4]++;
        }
        String[] keys = {"all_notes_count", "open_notes_count", "inWork_notes_count", "completed_notes_count", "expired_notes_count"};
        String[] labels = {"Всего", "Открытые", "В работе", "Проверенные", "Просроченные"};
        String[] colors = {"#2196F3", "#F44336", "#FF9800", "#4CAF50", "#9E9E9E"};
        JsonObject o = obj("labels", new ArrayList<>(byDay.keySet()));
        for (int i = 0; i < keys.length; i++) {
            List<Integer> data = new ArrayList<>();
            for (int[] c : byDay.values()) data.add(c[i]);
            o.add(keys[i], obj("label", labels[i], "borderColor", colors[i], "data", data));
        }
        return o;
    }

    private Object rating(List<JsonObject> notes, String key, boolean reopenOnly, String title) {
        Map<Integer, int[]> by = new LinkedHashMap<>();
        for (JsonObject n : notes) {
            if (reopenOnly && num(n, "is_reopen") != 1) continue;
            int k = num(n, key);
            if (k == 0 && key.equals("executor_organization_id") && s.user(num(n, "executor_id")) != null)
                k = num(s.user(num(n, "executor_id")), "organization_id");
            if (k == 0) continue;
            int[] c = by.computeIfAbsent(k, x -> new int[5]);
            c[0]++;
            for (int i = 0; i < 3; i++) if (Store.STATES[i].equals(str(n, "state"))) c[i + 1]++;
            if (expired(n)) c[4]++;
        }
        JsonArray l = new JsonArray();
        by.entrySet().stream().sorted((x, y) -> y.getValue()[0] - x.getValue()[0]).forEach(e -> {
            boolean org = key.equals("executor_organization_id");
            JsonObject u = org ? null : s.user(e.getKey()), o = org ? s.get("organizations", e.getKey()) : s.org(u);
            String name = org ? (o == null ? "" : str(o, "title")) : u == null ? "" : s.fullname(u);
            int[] c = e.getValue();
            l.add(obj("title", name, "noteCount", c[0], "openNoteCount", c[1], "inWorkNoteCount", c[2], "completedNoteCount", c[3],
                    "expiredNoteCount", c[4], "userId", org ? 0 : e.getKey(), "fullname", name, "companyName", o == null ? "" : str(o, "title")));
        });
        return obj("reportTitle", title, "reportData", l);
    }

    // ---- tasks ----

    private JsonObject task(Req r) {
        JsonObject t = s.need("tasks", r.i(2));
        s.project(num(t, "project_id"), r.user);
        return t;
    }

    /** A work section, type or stage from the nested workSections dictionary. */
    private JsonObject dict(String level, int id) {
        for (JsonObject ws : s.all("workSections")) {
            if (level.equals("workSections") && id(ws) == id) return ws;
            for (JsonElement t : arr(ws, "workTypes")) {
                if (level.equals("workTypes") && id(t.getAsJsonObject()) == id) return t.getAsJsonObject();
                for (JsonElement st : arr(t.getAsJsonObject(), "workStages"))
                    if (level.equals("workStages") && id(st.getAsJsonObject()) == id) return st.getAsJsonObject();
            }
        }
        return null;
    }

    private void editTask(JsonObject t, Req r) {
        for (String k : List.of("work_section_id", "work_type_id", "engineer_id"))
            if (r.body.has(k) && !r.body.get(k).isJsonNull()) t.add(k, r.body.get(k));
        if (r.body.has("work_stage_ids") && r.body.get("work_stage_ids").isJsonArray()) t.add("work_stage_ids", r.body.get("work_stage_ids"));
        if (r.body.has("review_datetimes") && r.body.get("review_datetimes").isJsonArray()) t.add("review_datetimes", r.body.get("review_datetimes"));
        if (r.body.has("comments") && r.body.get("comments").isJsonArray())
            for (JsonElement c : r.body.getAsJsonArray("comments"))
                if (!c.isJsonNull() && !c.getAsString().isBlank())
                    arr(t, "comments").add(obj("id", id(s.add("comments", new JsonObject())), "content", c.getAsString(), "created_at", now(), "user_id", r.uid()));
        t.addProperty("updated_at", now());
    }

    private JsonObject stage(JsonObject t, int stageId) {
        if (!ints(t, "work_stage_ids").contains(stageId)) throw new Fail(404, "NOT_FOUND", "Этап не найден в задаче");
        JsonObject st = t.has("stages") ? t.getAsJsonObject("stages") : new JsonObject();
        t.add("stages", st);
        if (!st.has(String.valueOf(stageId))) st.add(String.valueOf(stageId), obj("state", "open", "lock", false, "lock_activated", false));
        return st.getAsJsonObject(String.valueOf(stageId));
    }

    private Object stageState(Req r) {
        JsonObject t = task(r), st = stage(t, r.i(3));
        String state = r.str("state");
        if (!TASK_STATES.containsKey(Objects.toString(state, ""))) throw new Fail(400, "VALIDATION", "Неизвестный статус этапа");
        st.addProperty("lastState", str(st, "state"));
        st.addProperty("state", state);
        if (r.str("comment") != null && !r.str("comment").isBlank())
            arr(t, "comments").add(obj("id", id(s.add("comments", new JsonObject())), "content", r.str("comment"), "created_at", now(), "user_id", r.uid()));
        boolean any = false, all = true;
        for (int id : ints(t, "work_stage_ids")) {
            String ss = str(stage(t, id), "state");
            any |= "not_accepted".equals(ss);
            all &= "accepted".equals(ss);
        }
        String taskState = any ? "not_accepted" : all ? "accepted" : "open";
        if (!taskState.equals(str(t, "state"))) t.addProperty("lastState", str(t, "state"));
        t.addProperty("state", taskState);
        t.addProperty("updated_at", now());
        s.history(t, r.user, "Этап " + r.i(3) + ": " + TASK_STATES.get(state));
        return taskJson(t, r.user);
    }

    private JsonObject stageJson(JsonObject st, JsonObject state) {
        String name = state == null ? null : str(state, "state");
        return obj("id", id(st), "title", str(st, "title"),
                "state", name == null ? null : obj("name", name, "title", TASK_STATES.get(name), "colorInt", 0, "lastStateName", str(state, "lastState")),
                "lock", state != null && Store.flag(state, "lock"), "lock_activated", state != null && Store.flag(state, "lock_activated"),
                "checked", state != null);
    }

    private JsonObject taskJson(JsonObject t, JsonObject u) {
        JsonObject ws = dict("workSections", num(t, "work_section_id")), wt = dict("workTypes", num(t, "work_type_id"));
        JsonObject eng = s.user(num(t, "engineer_id"));
        JsonArray stages = new JsonArray(), comments = new JsonArray(), files = new JsonArray();
        for (int id : ints(t, "work_stage_ids")) if (dict("workStages", id) != null) stages.add(stageJson(dict("workStages", id), stage(t, id)));
        for (JsonElement c : arr(t, "comments")) comments.add(s.comment(c.getAsJsonObject(), null));
        for (int f : ints(t, "files")) if (s.file(f) != null) files.add(s.noteFile(s.file(f), null));
        String state = Objects.toString(str(t, "state"), "open");
        JsonObject e = eng == null ? null : s.userUi(eng);
        if (e != null) e.addProperty("position", str(eng, "position"));
        return obj("id", id(t), "work_stage_ids", ints(t, "work_stage_ids"), "created_at", str(t, "created_at"),
                "updated_at", str(t, "updated_at"), "review_datetimes", arr(t, "review_datetimes"),
                "state", obj("name", state, "title", TASK_STATES.get(state), "colorInt", 0, "lastStateName", str(t, "lastState")),
                "delete_at", null, "workSection", ws == null ? null : obj("id", id(ws), "title", str(ws, "title")),
                "workType", wt == null ? null : obj("id", id(wt), "title", str(wt, "title")), "engineer", e,
                "user", s.userUi(s.user(num(t, "user_id"))), "workStage", stages, "comments", comments, "files", files,
                "hasFiles", files.size() > 0, "hasComments", comments.size() > 0, "isEngineer", num(t, "engineer_id") == id(u));
    }

    private Object tasks(Req r) {
        s.project(r.i(0), r.user);
        List<Integer> sub = s.subtree(r.i(1));
        List<JsonObject> l = new ArrayList<>();
        int[] counts = new int[3];
        for (JsonObject t : s.all("tasks")) {
            if (num(t, "project_id") != r.i(0) || !sub.contains(num(t, "structure_id"))) continue;
            if (r.q("user_id") != null && !r.q("user_id").equals(String.valueOf(num(t, "user_id")))) continue;
            if (r.q("engineer_id") != null && !r.q("engineer_id").equals(String.valueOf(num(t, "engineer_id")))) continue;
            if (r.q("work_section_id") != null && !r.q("work_section_id").equals(String.valueOf(num(t, "work_section_id")))) continue;
            String from = day(r.q("start_review_date")), to = day(r.q("end_review_date"));
            if (from != null || to != null) {
                boolean hit = false;
                for (JsonElement d : arr(t, "review_datetimes"))
                    hit |= inRange(d.getAsString(), from, true) && inRange(d.getAsString(), to, false);
                if (!hit) continue;
            }
            if (r.q("search") != null && !r.q("search").isBlank()) {
                JsonObject ws = dict("workSections", num(t, "work_section_id")), wt = dict("workTypes", num(t, "work_type_id"));
                String text = (str(ws, "title") + " " + str(wt, "title") + " " + s.fullname(Objects.requireNonNullElse(s.user(num(t, "engineer_id")), new JsonObject()))).toLowerCase();
                if (!text.contains(r.q("search").toLowerCase())) continue;
            }
            String st = Objects.toString(str(t, "state"), "open");
            counts[st.equals("open") ? 0 : st.equals("accepted") ? 1 : 2]++;
            if (r.q("state") != null && !r.q("state").isBlank() && !List.of(r.q("state").split(",")).contains(st)) continue;
            l.add(t);
        }
        l.sort(Comparator.comparing((JsonObject t) -> Objects.toString(str(t, "created_at"), "")).reversed());
        int offset = r.qi("offset"), limit = r.q("limit") == null ? l.size() : r.qi("limit");
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < Math.min(l.size(), offset + limit); i++) page.add(taskJson(l.get(i), r.user));
        JsonArray crumbs = new JsonArray();
        for (int sid = r.i(1); s.get("structures", sid) != null; sid = num(s.get("structures", sid), "parent_id"))
            crumbs.add(obj("id", String.valueOf(sid), "title", str(s.get("structures", sid), "title")));
        JsonArray ordered = new JsonArray();
        for (int i = crumbs.size() - 1; i >= 0; i--) ordered.add(crumbs.get(i));
        return obj("taskCount", obj("open_tasks", counts[0], "accepted_tasks", counts[1], "not_accepted_tasks", counts[2]),
                "tasks", page, "breadcrumbs", ordered);
    }
}
