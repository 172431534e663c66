/*
 * Serves the cloud account API from the shared Store, in memory. register binds each route to a
 * handler. Sign-in and registration are two steps: the first call opens a code session in pending
 * that lasts 15 minutes, and verify accepts the code with at most 5 wrong tries before it gives a
 * token and the client. Password resets keep one-time tokens in resets. Organizations hold a
 * members array whose entries are active or pending, and owner-only actions check the caller
 * through owned(). The free licence count is the licences of paid payments minus the users this
 * user has licensed.
 */
package ru.zaltelin.cds.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.zaltelin.cds.stubserver.StubServer.Fail;
import ru.zaltelin.cds.stubserver.StubServer.Part;
import ru.zaltelin.cds.stubserver.StubServer.Raw;
import ru.zaltelin.cds.stubserver.StubServer.Req;

import static java.nio.charset.StandardCharsets.UTF_8;
import static ru.zaltelin.cds.stubserver.StubServer.Kind.K;
import static ru.zaltelin.cds.stubserver.Store.arr;
import static ru.zaltelin.cds.stubserver.Store.id;
import static ru.zaltelin.cds.stubserver.Store.now;
import static ru.zaltelin.cds.stubserver.Store.num;
import static ru.zaltelin.cds.stubserver.Store.obj;
import static ru.zaltelin.cds.stubserver.Store.str;

/**
 * The cloud account API the Ktor clients call (KtorAuthServiceImpl, KtorUserApiService). Errors are
 * HTTP 4xx with {"error":{"message","code","validation"},"timestamp"}. The app never pays here:
 * demo calls refuse, payment calls only open an unpaid payment, and licences come only from an order
 * a test marks paid itself (StubServer.payLicences).
 */
final class CloudApi {
    private final Store s;
    /** Code steps of sign-in and registration, by session id. */
    private final Map<String, JsonObject> pending = new HashMap<>();
    private final Map<String, Integer> resets = new HashMap<>();

    private CloudApi(Store s) { this.s = s; }

    static void register(StubServer h, Store s) {
        CloudApi a = new CloudApi(s);
        // ---- auth (no token) ----
        h.open(K, "POST auth/login", a::login);
        h.open(K, "POST auth/login-verify", r -> a.verify(r, "login"));
        h.open(K, "POST auth/register", a::registerUser);
        h.open(K, "POST auth/register-verify", r -> a.verify(r, "register"));
        h.open(K, "POST auth/resend-confirmation", r -> {
            JsonObject p = a.session(r.str("session"));
            a.sendCode(p);
            return obj("session", r.str("session"), "message", "Код отправлен повторно", "timestamp", Instant.now().toString());
        });
        h.open(K, "POST auth/forgot-password", r -> {
            JsonObject u = s.userByEmail(r.str("email"));
            if (u == null) throw new Fail(404, "USER_NOT_FOUND", "Пользователь с таким e-mail не найден");
            String token = s.token();
            a.resets.put(token, id(u));
            // The reset token is only written to this server's log, and no e-mail is sent, even
            // though the reply says the instructions went to the e-mail.
            StubServer.log("password reset token for " + str(u, "email") + ": " + token);
            return ok(null, "Инструкции по восстановлению пароля отправлены на e-mail");
        });
        h.open(K, "POST auth/reset-password", r -> {
            Integer uid = a.resets.remove(Objects.toString(r.str("token"), ""));
            if (uid == null) throw new Fail(400, "INVALID_TOKEN", "Ссылка для сброса пароля недействительна");
            a.password(r.str("password"));
            s.user(uid).addProperty("password", r.str("password"));
            return ok(String.valueOf(uid), "Пароль изменён");
        });
        // ---- current client ----
        h.on(K, "GET current-client", r -> a.client(r.user));
        h.on(K, "PUT current-client", a::saveClient);
        h.on(K, "POST invite", r -> {
            String email = Objects.toString(r.str("email"), "").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "VALIDATION", "Некорректный e-mail");
            // The invitation is only stored and logged, and no e-mail goes out, even though the
            // reply says it was sent.
            s.add("invitations", obj("email", email, "user_id", r.uid(), "created_at", now()));
            StubServer.log("invitation from " + str(r.user, "email") + " to " + email);
            return ok(null, "Приглашение отправлено на " + email);
        });
        h.on(K, "POST c-files", r -> {
            Part p = r.parts.get("c-file");
            if (p == null) throw new Fail(400, "VALIDATION", "Нет файла c-file");
            Store.FileRec f = s.addFile(p.filename(), p.data(), r.uid());
            // The preview address is the uploaded file's own address, because no smaller preview
            // is made here.
            return obj("id", String.valueOf(f.id), "path", s.url(f), "preview", s.url(f));
        });
        h.on(K, "GET clients", r -> {
            String q = Objects.toString(r.q("search"), "").toLowerCase();
            JsonArray l = new JsonArray();
            for (JsonObject u : s.all("users"))
                if ((s.fullname(u) + " " + str(u, "email")).toLowerCase().contains(q) && l.size() < 20)
                    l.add(obj("email", str(u, "email"), "fullName", s.fullname(u), "id", String.valueOf(id(u))));
            return l;
        });
        // ---- organizations ----
        h.on(K, "GET organizations", r -> {
            JsonArray l = new JsonArray();
            String inn = r.q("inn");
            for (JsonObject o : s.all("organizations"))
                if (inn != null ? inn.equals(str(o, "inn")) : a.member(o, r.uid()) != null) l.add(a.orgJson(o, r.uid()));
            return l;
        });
        h.on(K, "GET organizations/*", r -> a.orgJson(s.need("organizations", r.i(0)), r.uid()));
        h.on(K, "POST organizations", r -> {
            a.checkOrg(r, 0);
            JsonObject o = s.add("organizations", obj("type", "organization", "owner", r.uid(), "createdAt", now(),
                    "members", List.of(obj("user_id", r.uid(), "status", "active"))));
            a.fillOrg(o, r.body);
            if (str(r.user, "selectedOrganization") == null) r.user.addProperty("selectedOrganization", String.valueOf(id(o)));
            return obj("organization", String.valueOf(id(o)));
        });
        h.on(K, "PUT organizations/*", r -> {
            JsonObject o = a.owned(r, r.i(0));
            a.checkOrg(r, id(o));
            a.fillOrg(o, r.body);
            return ok(String.valueOf(id(o)), "Организация сохранена");
        });
        h.on(K, "DELETE organizations/*", r -> {
            JsonObject o = a.owned(r, r.i(0));
            s.remove("organizations", id(o));
            for (JsonObject u : s.all("users"))
                if (String.valueOf(id(o)).equals(str(u, "selectedOrganization"))) u.add("selectedOrganization", null);
            return ok(String.valueOf(id(o)), "Организация удалена");
        });
        h.on(K, "POST organizations/*/requests", r -> {
            JsonObject o = s.need("organizations", r.i(0));
            String type = Objects.toString(r.str("type"), "");
            if (type.equals("rejection")) {
                if (num(o, "owner") == r.uid()) throw new Fail(400, "OWNER", "Владелец не может отключиться от своей организации");
                a.leave(o, r.uid());
                return ok(String.valueOf(id(o)), "Вы отключены от организации");
            }
            if (a.member(o, r.uid()) == null) arr(o, "members").add(obj("user_id", r.uid(), "status", "pending"));
            return ok(String.valueOf(id(o)), "Запрос на подключение отправлен");
        });
        h.on(K, "POST organizations/*/employees", r -> a.addEmployee(r, r.i(0), Integer.parseInt(Objects.toString(r.str("employee"), "0"))));
        h.on(K, "DELETE organizations/*/employees/*", r -> {
            JsonObject o = a.owned(r, r.i(0));
            if (r.i(1) == num(o, "owner")) throw new Fail(400, "OWNER", "Нельзя удалить владельца организации");
            a.leave(o, r.i(1));
            return ok(r.s(1), "Сотрудник удалён из организации");
        });
        h.on(K, "POST organizations/*/employees/*/approve", r -> {
            JsonObject m = a.member(a.owned(r, r.i(0)), r.i(1));
            if (m == null) throw new Fail(404, "NOT_FOUND", "Запрос не найден");
            m.addProperty("status", "active");
            return ok(r.s(1), "Подключение подтверждено");
        });
        h.on(K, "POST organizations/*/employees/*/cancel", r -> {
            JsonObject o = a.owned(r, r.i(0)), m = a.member(o, r.i(1));
            if (m == null || !"pending".equals(str(m, "status"))) throw new Fail(404, "NOT_FOUND", "Запрос не найден");
            a.leave(o, r.i(1));
            return ok(r.s(1), "Запрос отклонён");
        });
        h.on(K, "POST organizations/*/employees/*/transfer", r -> {
            JsonObject target = a.owned(r, r.i(0));
            JsonObject e = s.need("users", r.i(1));
            for (JsonObject o : s.all("organizations"))
                if (id(o) != id(target) && num(o, "owner") == r.uid() && num(o, "owner") != id(e)) a.leave(o, id(e));
            if (a.member(target, id(e)) == null) arr(target, "members").add(obj("user_id", id(e), "status", "active"));
            e.addProperty("selectedOrganization", String.valueOf(id(target)));
            return ok(r.s(1), "Сотрудник переведён в " + str(target, "title"));
        });
        // ---- employees ----
        h.on(K, "GET employees", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject o : s.all("organizations")) {
                JsonObject me = a.member(o, r.uid());
                if (me == null || !"active".equals(str(me, "status"))) continue;
                JsonArray emps = new JsonArray();
                boolean req = false;
                for (JsonElement m : arr(o, "members")) {
                    JsonObject e = s.user(num(m.getAsJsonObject(), "user_id"));
                    if (e == null) continue;
                    boolean pend = "pending".equals(str(m.getAsJsonObject(), "status"));
                    req |= pend;
                    emps.add(obj("id", String.valueOf(id(e)), "employeeFullName", s.fullname(e), "license", num(e, "licenseType") > 0,
                            "hasRequest", pend, "availableOrganizations", obj("selected", str(e, "selectedOrganization"),
                                    "list", a.employeeOrgs(e, r.uid()))));
                }
                l.add(obj("id", String.valueOf(id(o)), "name", str(o, "title"), "hasRequest", req, "employees", emps));
            }
            return l;
        });
        h.on(K, "GET employees/*", r -> {
            JsonObject e = s.need("users", r.i(0));
            List<String> orgs = new ArrayList<>();
            for (JsonObject o : s.all("organizations")) if (a.member(o, id(e)) != null) orgs.add(String.valueOf(id(o)));
            return obj("id", String.valueOf(id(e)), "fullName", s.fullname(e), "licenseType", num(e, "licenseType"), "organizations", orgs);
        });
        h.on(K, "PUT employees/*", r -> {
            JsonObject e = s.need("users", r.i(0));
            if (r.num("licenseType") != 0 && num(e, "licenseType") == 0 && a.licences(r.user)[1] <= 0)
                throw new Fail(403, "LICENSE_NOT_AVAILABLE", "Нет свободных лицензий: лицензии не оплачены");
            e.addProperty("licenseType", r.num("licenseType"));
            e.addProperty("licensedBy", r.uid());
            return ok(String.valueOf(id(e)), "Сотрудник сохранён");
        });
        h.on(K, "POST employees", r -> a.addEmployee(r, Integer.parseInt(Objects.toString(r.str("organization"), "0")),
                Integer.parseInt(Objects.toString(r.str("client"), "0"))));
        // ---- cloud projects ----
        h.on(K, "GET projects", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject p : s.projectsOf(r.user)) l.add(a.projectJson(p));
            return l;
        });
        h.on(K, "GET projects/*", r -> a.projectJson(s.project(r.i(0), r.user)));
        h.on(K, "POST projects", r -> {
            JsonObject p = s.add("projects", obj("members", List.of(r.uid()), "participants", new JsonArray(), "show_tasks", 1,
                    "created_at", Instant.now().toString()));
            a.fillProject(p, r);
            JsonObject root = s.add("structures", obj("project_id", id(p), "parent_id", 0, "title", str(p, "title")));
            s.rootFolder(root);
            p.addProperty("root_structure_id", id(root));
            return ok(String.valueOf(id(p)), "Проект создан");
        });
        h.on(K, "PUT projects/*", r -> {
            JsonObject p = s.project(r.i(0), r.user);
            a.fillProject(p, r);
            return ok(String.valueOf(id(p)), "Проект сохранён");
        });
        // ---- licences and payments: the app's payments stay unpaid ----
        h.on(K, "GET licenses", r -> a.licence(r.user));
        h.on(K, "POST demo-access", r -> { throw new Fail(403, "DEMO_NOT_AVAILABLE", "Демо-доступ не предоставляется"); });
        h.on(K, "GET tariff-plans", r -> s.cfg.get("tariffPlans"));
        h.on(K, "POST licenses/calculate", r -> a.calculate(r));
        h.on(K, "POST licenses", r -> {
            JsonObject c = a.calculate(r);
            return a.payment(r, "license", c.get("amount").getAsDouble());
        });
        h.on(K, "POST license-addons/calculate-constructor", r -> {
            int monthly = a.addonMonthly(r);
            return obj("monthly", monthly, "totalPrice", monthly * 12);
        });
        h.on(K, "POST license-addons", r -> {
            int monthly = a.addonMonthly(r);
            if (monthly <= 0) throw new Fail(400, "VALIDATION", "Укажите количество лицензий");
            return a.payment(r, "addon", monthly * 12);
        });
        h.on(K, "GET payments", r -> {
            JsonArray l = new JsonArray();
            for (JsonObject p : s.all("payments"))
                if (num(p, "user_id") == r.uid())
                    l.add(obj("id", String.valueOf(id(p)), "transactionId", str(p, "transactionId"), "amount", num(p, "amount"),
                            "type", str(p, "type"), "status", str(p, "status"), "paidAt", null));
            return l;
        });
    }

    static JsonObject ok(String id, String message) { return obj("id", id, "message", message); }

    /** The page a payment path opens: it only says the payment is not available; the licence stays unpaid. */
    static Raw paymentPage(Store s, String id) {
        JsonObject p = s.get("payments", Integer.parseInt(id.replaceAll("\\D", "0")));
        if (p == null) throw new Fail(404, "NOT_FOUND", "Платёж не найден");
        String html = "<!doctype html><meta charset=utf-8><title>Оплата</title><h3>Оплата №" + id(p) + "</h3><p>Сумма: "
                + num(p, "amount") + " ₽</p><p>Оплата через этот сервер недоступна. Платёж не проведён, лицензия не оплачена.</p>";
        return new Raw("text/html; charset=utf-8", html.getBytes(UTF_8));
    }

    // ---- auth ----

    private void password(String pw) {
        if (pw == null || pw.length() < 6) throw new Fail(400, "VALIDATION", "Пароль должен быть не короче 6 символов");
    }

    private JsonObject session(String id) {
        JsonObject p = id == null ? null : pending.get(id);
        if (p == null || Instant.parse(str(p, "expiresAt")).isBefore(Instant.now()))
            throw new Fail(400, "SESSION_EXPIRED", "Сессия подтверждения истекла, начните заново");
        return p;
    }

    private String start(JsonObject p) {
        String session = s.token();
        p.addProperty("expiresAt", Instant.now().plus(15, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS).toString());
        pending.put(session, p);
        sendCode(p);
        return session;
    }

    /** "Sends" the e-mail code: it is written to this server's log for the person signing in. */
    private void sendCode(JsonObject p) {
        p.addProperty("code", s.code());
        p.addProperty("attempts", 0);
        StubServer.log((str(p, "kind").equals("login") ? "sign-in" : "registration") + " code for " + str(p, "email") + ": " + str(p, "code"));
    }

    private Object login(Req r) {
        JsonObject u = s.userByEmail(r.str("email"));
        if (u == null || !Objects.equals(str(u, "password"), r.str("password")))
            throw new Fail(400, "INVALID_CREDENTIALS", "Неверный e-mail или пароль");
        String session = start(obj("kind", "login", "email", str(u, "email"), "user_id", id(u)));
        return obj("session", session, "twoFactorMethod", "email", "token", null, "client", null);
    }

    private Object registerUser(Req r) {
        String email = Objects.toString(r.str("email"), "").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "VALIDATION", "Некорректный e-mail");
        if (s.userByEmail(email) != null) throw new Fail(409, "EMAIL_EXISTS", "Пользователь с таким e-mail уже зарегистрирован");
        if (r.str("firstName") == null || r.str("lastName") == null) throw new Fail(400, "VALIDATION", "Укажите имя и фамилию");
        password(r.str("password"));
        JsonObject p = r.body.deepCopy();
        p.addProperty("kind", "register");
        p.addProperty("email", email);
        String session = start(p);
        return obj("expiresAt", str(p, "expiresAt"), "session", session);
    }

    private Object verify(Req r, String kind) {
        JsonObject p = session(r.str("session"));
        if (!kind.equals(str(p, "kind"))) throw new Fail(400, "SESSION_EXPIRED", "Сессия подтверждения не найдена");
        if (num(p, "attempts") >= 5) throw new Fail(429, "VERIFICATION_BLOCKED", "Слишком много попыток");
        if (!Objects.equals(str(p, "code"), Objects.toString(r.str("code"), "").trim())) {
            p.addProperty("attempts", num(p, "attempts") + 1);
            throw new Fail(400, "VERIFICATION_CODE_INVALID", "Неверный код подтверждения");
        }
        pending.remove(r.str("session"));
        JsonObject u;
        if (kind.equals("login")) u = s.need("users", num(p, "user_id"));
        else {
            if (s.userByEmail(str(p, "email")) != null) throw new Fail(409, "EMAIL_EXISTS", "Пользователь с таким e-mail уже зарегистрирован");
            u = s.add("users", obj("email", str(p, "email"), "password", str(p, "password"), "firstName", str(p, "firstName"),
                    "lastName", str(p, "lastName"), "middleName", str(p, "middleName"), "phone", str(p, "phone"),
                    "organization_id", 0, "licenseType", 0, "createdAt", Instant.now().toString()));
        }
        StubServer.log("cloud sign-in: " + str(u, "email"));
        return obj("token", s.signIn(u), "client", client(u));
    }

    // ---- client ----

    JsonObject client(JsonObject u) {
        JsonArray orgs = new JsonArray();
        for (JsonObject o : s.all("organizations")) {
            JsonObject m = member(o, id(u));
            if (m != null && "active".equals(str(m, "status"))) orgs.add(orgRequest(o, id(u)));
        }
        String[] names = s.fullname(u).split(" ");
        // coreUrl is always null here, and a user with no createdAt gets a fixed default instead
        // of a real creation time.
        return obj("id", String.valueOf(id(u)), "lastName", Objects.toString(str(u, "lastName"), names[0]),
                "firstName", Objects.toString(str(u, "firstName"), names.length > 1 ? names[1] : ""),
                "middleName", Objects.toString(str(u, "middleName"), names.length > 2 ? names[2] : null),
                "phone", str(u, "phone"), "email", str(u, "email"), "avatar", s.avatar(u), "coreUrl", null, "coreId", id(u),
                "createdAt", Objects.toString(str(u, "createdAt"), "2025-01-01T00:00:00Z"),
                "selectedOrganization", str(u, "selectedOrganization"), "organizations", orgs, "license", licence(u));
    }

    private Object saveClient(Req r) {
        JsonObject u = r.user;
        String sel = r.str("selectedOrganization");
        if (sel != null) {
            JsonObject o = s.get("organizations", Integer.parseInt(sel.replaceAll("\\D", "0")));
            if (o == null || member(o, r.uid()) == null) throw new Fail(400, "VALIDATION", "Организация недоступна");
            u.addProperty("selectedOrganization", String.valueOf(id(o)));
        }
        if (r.body.has("lastName")) {
            if (Objects.toString(r.str("lastName"), "").isBlank() || Objects.toString(r.str("firstName"), "").isBlank())
                throw new Fail(400, "VALIDATION", "Укажите имя и фамилию");
            for (String k : List.of("lastName", "firstName", "middleName", "phone")) u.addProperty(k, r.str(k));
            u.remove("fullname");
            if (r.str("image") != null && s.file(Integer.parseInt(r.str("image").replaceAll("\\D", "0"))) != null)
                u.addProperty("avatar_file", Integer.parseInt(r.str("image")));
        }
        return obj("id", String.valueOf(id(u)), "message", "Сохранено", "fullName", s.fullname(u), "email", str(u, "email"),
                "phone", Objects.toString(str(u, "phone"), ""), "avatar", s.avatar(u));
    }

    /** The user's licences: {total, available}; only paid orders count, and the app's payments stay unpaid. */
    private int[] licences(JsonObject u) {
        int total = 0, given = 0;
        for (JsonObject p : s.all("payments")) if (num(p, "user_id") == id(u) && "paid".equals(str(p, "status"))) total += num(p, "licenses");
        for (JsonObject e : s.all("users")) if (num(e, "licenseType") > 0 && num(e, "licensedBy") == id(u)) given++;
        return new int[] {total, total - given};
    }

    private JsonObject licence(JsonObject u) {
        long used = 0;
        for (int i = 1; s.file(i) != null; i++) if (s.file(i).user == id(u)) used += s.file(i).data.length;
        int[] l = licences(u);
        // Only availableAmount, totalAmount and usedStorage are computed here. The type list is
        // always empty, status is 0, every end date and daysLeft is null, and storage is the fixed
        // string "0".
        return obj("availableAmount", l[1], "totalAmount", l[0], "type", new JsonArray(), "endAtString", null, "status", 0,
                "daysLeft", null, "endAt", null, "isDemo", false, "isDemoRequest", false,
                "usedStorage", String.format("%.1f", used / 1048576.0), "storage", "0");
    }

    // ---- organizations and employees ----

    JsonObject member(JsonObject o, int uid) {
        for (JsonElement m : arr(o, "members")) if (num(m.getAsJsonObject(), "user_id") == uid) return m.getAsJsonObject();
        return null;
    }

    private void leave(JsonObject o, int uid) {
        JsonArray ms = arr(o, "members");
        for (int i = ms.size() - 1; i >= 0; i--) if (num(ms.get(i).getAsJsonObject(), "user_id") == uid) ms.remove(i);
        JsonObject u = s.user(uid);
        if (u != null && String.valueOf(id(o)).equals(str(u, "selectedOrganization"))) u.add("selectedOrganization", null);
    }

    private JsonObject owned(Req r, int orgId) {
        JsonObject o = s.need("organizations", orgId);
        if (num(o, "owner") != r.uid()) throw new Fail(403, "FORBIDDEN", "Действие доступно только владельцу организации");
        return o;
    }

    private void checkOrg(Req r, int self) {
        if (Objects.toString(r.str("name"), "").isBlank()) throw new Fail(400, "VALIDATION", "Укажите название организации");
        String inn = r.str("inn");
        if (inn != null && !inn.isBlank()) {
            if (!inn.matches("\\d{10}|\\d{12}")) throw new Fail(400, "VALIDATION", "ИНН должен содержать 10 или 12 цифр");
            for (JsonObject o : s.all("organizations"))
                if (id(o) != self && inn.equals(str(o, "inn"))) throw new Fail(409, "INN_EXISTS", "Организация с таким ИНН уже есть");
        }
    }

    private void fillOrg(JsonObject o, JsonObject b) {
        o.addProperty("title", str(b, "name").trim());
        for (String k : List.of("inn", "headOfOrganization", "extraInfo")) if (b.has(k)) o.add(k, b.get(k));
    }

    private JsonObject orgRequest(JsonObject o, int uid) {
        return obj("id", String.valueOf(id(o)), "name", str(o, "title"), "inn", Objects.toString(str(o, "inn"), ""),
                "headOfOrganization", str(o, "headOfOrganization"), "extraInfo", str(o, "extraInfo"), "readonly", num(o, "owner") != uid);
    }

    private JsonObject orgJson(JsonObject o, int uid) {
        JsonObject m = member(o, uid), j = orgRequest(o, uid);
        // the app reads accessAction as the user's link: own (delete), requested or joined (connecting), none (disconnecting)
        j.addProperty("accessAction", num(o, "owner") == uid ? "delete" : m != null ? "connecting" : "disconnecting");
        j.addProperty("createdAt", Objects.toString(str(o, "createdAt"), "2025-01-01 00:00:00"));
        return j;
    }

    private JsonArray employeeOrgs(JsonObject e, int me) {
        JsonArray l = new JsonArray();
        for (JsonObject o : s.all("organizations")) {
            JsonObject m = member(o, id(e));
            if (m == null) continue;
            List<String> actions = new ArrayList<>();
            if (num(o, "owner") == me && id(e) != me)
                actions.addAll("pending".equals(str(m, "status")) ? List.of("approve", "cancel") : List.of("delete", "transfer"));
            else if ("pending".equals(str(m, "status"))) actions.add("connecting");
            l.add(obj("id", String.valueOf(id(o)), "name", str(o, "title"), "actions", actions, "type", null));
        }
        return l;
    }

    private Object addEmployee(Req r, int orgId, int userId) {
        JsonObject o = owned(r, orgId), e = s.need("users", userId);
        JsonObject m = member(o, id(e));
        if (m == null) arr(o, "members").add(obj("user_id", id(e), "status", "active"));
        else m.addProperty("status", "active");
        if (str(e, "selectedOrganization") == null) e.addProperty("selectedOrganization", String.valueOf(id(o)));
        return ok(String.valueOf(id(e)), "Сотрудник добавлен в " + str(o, "title"));
    }

    // ---- projects ----

    private void fillProject(JsonObject p, Req r) {
        if (!p.has("title") && Objects.toString(r.str("name"), "").isBlank()) throw new Fail(400, "VALIDATION", "Укажите название проекта");
        String[][] map = {{"name", "title"}, {"code", "code"}, {"description", "description"}, {"startDate", "date_start"},
                {"plannedCompletionDate", "date_deadline"}, {"responsible", "responsible"}, {"address", "address"},
                {"cadastralNumber", "cadastralNumber"}};
        for (String[] m : map) if (r.body.has(m[0]) && !(m[0].equals("name") && Objects.toString(r.str("name"), "").isBlank())) p.add(m[1], r.body.get(m[0]));
        if (r.str("organization") != null) p.addProperty("organization", Integer.parseInt(r.str("organization").replaceAll("\\D", "0")));
        if (r.str("image") != null && s.file(Integer.parseInt(r.str("image").replaceAll("\\D", "0"))) != null)
            p.addProperty("image_file", Integer.parseInt(r.str("image")));
        if (str(p, "code") == null || str(p, "code").isBlank()) p.addProperty("code", "P-" + id(p));
        p.addProperty("updated_at", Instant.now().toString());
    }

    private JsonObject projectJson(JsonObject p) {
        Store.FileRec img = s.file(num(p, "image_file"));
        return obj("id", String.valueOf(id(p)), "code", Objects.toString(str(p, "code"), "P-" + id(p)), "name", str(p, "title"),
                "description", str(p, "description"), "startDate", str(p, "date_start"), "plannedCompletionDate", str(p, "date_deadline"),
                "organization", num(p, "organization") == 0 ? null : String.valueOf(num(p, "organization")),
                "responsible", str(p, "responsible"), "address", str(p, "address"), "cadastralNumber", str(p, "cadastralNumber"),
                "image", img == null ? null : obj("previewUrl", s.url(img), "url", s.url(img), "id", String.valueOf(img.id)),
                "createdAt", str(p, "created_at"), "updatedAt", str(p, "updated_at"));
    }

    // ---- prices and payments ----

    private JsonObject calculate(Req r) {
        JsonObject plan = null;
        for (JsonElement t : s.cfg.getAsJsonArray("tariffPlans"))
            if (Objects.equals(str(t.getAsJsonObject(), "id"), r.str("tariffPlan"))) plan = t.getAsJsonObject();
        if (plan == null) throw new Fail(400, "VALIDATION", "Тарифный план не найден");
        int period = Math.max(1, r.num("period"));
        double amount = Double.parseDouble(str(plan, "price")) * period, discount = 0;
        String promo = r.str("promoCode");
        JsonObject codes = s.cfg.getAsJsonObject("promoCodes");
        boolean used = promo != null && codes != null && codes.has(promo.trim().toUpperCase());
        if (used) discount = Math.round(amount * codes.get(promo.trim().toUpperCase()).getAsDouble()) / 100.0;
        return obj("amount", amount - discount, "isUsedPromoCode", used, "discount", discount);
    }

    private int addonMonthly(Req r) {
        JsonObject prices = s.cfg.getAsJsonObject("prices");
        // an empty count (a field left blank) counts as 0
        int named = Math.max(0, Integer.parseInt(("0" + Objects.toString(r.str("namedCount"), "")).replaceAll("\\D", "0")));
        int competitive = Math.max(0, Integer.parseInt(("0" + Objects.toString(r.str("competitiveCount"), "")).replaceAll("\\D", "0")));
        return named * num(prices, "named") + competitive * num(prices, "competitive");
    }

    /** Opens an unpaid payment and answers with its payment page address. */
    private JsonObject payment(Req r, String type, double amount) {
        JsonObject p = s.add("payments", obj("user_id", r.uid(), "transactionId", s.token().substring(0, 12), "amount", (int) Math.round(amount),
                "type", type, "status", "pending", "created_at", now()));
        StubServer.log("payment " + id(p) + " opened (unpaid) for " + str(r.user, "email") + ": " + num(p, "amount"));
        return obj("id", String.valueOf(id(p)), "path", s.base + "/pay/" + id(p), "payment", String.valueOf(id(p)));
    }
}
