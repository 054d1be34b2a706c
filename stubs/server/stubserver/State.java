/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * Its whole state, in memory: seeded from a small JSON file (stubs/seed.json: users, establishments
 * with their settings, prices, services, payment methods, categories, accounts, clients ...) and
 * changed by the requests (sessions, access tokens, password-recovery codes, passwords ...).
 * The handlers run one at a time (the Router locks on this object), so nothing here is synchronized.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class State {

    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Licence flags: a licence and a purchase the replacement never grants. Always sent. */
    static final int APP_PERMISSION = 0;
    static final int PREMIUM_PACKAGE = 0;
    static final int BOOST_PACKAGE = 0;

    /** The establishment keys the app's Establishment model reads (appPermission is added apart). */
    private static final String[] ESTABLISHMENT_KEYS = {"establishmentId", "establishmentName", "documentId",
            "phone", "email", "vacanciesMarks", "vacanciesOthers", "establishmentCode", "addresses"};
    /** The user keys the app's User model reads (accessToken is added apart). */
    private static final String[] USER_KEYS = {"userId", "userCode", "name", "email", "profileId", "rpsCount",
            "serviceOrderCount", "uuid", "appRestrictions"};

    /**
     * The kinds of rows the app makes and syncs (the list keys of SyncData and AutomaticSyncData),
     * each with the key that names a row.
     */
    static final Map<String, String> ROW_KEYS = new LinkedHashMap<>();

    static {
        String[][] kinds = {{"serviceOrders", "serviceOrderId"}, {"vehicles", "plate"}, {"vehicleDamages", "damageId"},
                {"clients", "clientId"}, {"serviceContracts", "serviceContractId"}, {"invoices", "invoiceId"},
                {"transactions", "transactionId"}, {"serviceOrderServices", "serviceOrderServiceId"},
                {"commissions", "commissionUuid"}, {"discounts", "id"}, {"serviceOrderServiceProducts", "id"}};
        for (String[] k : kinds) {
            ROW_KEYS.put(k[0], k[1]);
        }
    }

    /** A stored row: its JSON as the app's model reads it, when it last changed and by which session (0: seed). */
    record Row(JsonObject json, String changedAt, int sessionId) {
    }

    /** A password-recovery code: whose it is and until when it holds. */
    record Recovery(int userId, LocalDateTime expires) {
    }

    final ZoneId zone;
    final int recoveryMinutes;
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> establishments = new LinkedHashMap<>();
    /** Sessions: sessionId, userId, establishmentId, startDateTime, endDateTime (null while open). */
    final List<JsonObject> sessions = new ArrayList<>();
    /** Cashiers as the app's Cashier model reads them, plus establishmentId; status 0 open, 1 closed. */
    final List<JsonObject> cashiers = new ArrayList<>();
    /** Debug reports received (userId, establishmentId, receivedAt, syncDebug). */
    final List<JsonObject> debugReports = new ArrayList<>();
    /** Receipts sent by e-mail (ReceiptRoutes): the order's fields, the address and the services. */
    final List<JsonObject> receipts = new ArrayList<>();
    final Map<String, Recovery> recoveries = new HashMap<>();
    /** Service orders by serviceOrderId, as the app's ServiceOrder model reads them, plus establishmentId. */
    final Map<String, JsonObject> serviceOrders = new LinkedHashMap<>();
    /** Services of the orders by serviceOrderServiceId, vehicles by plate, clients by clientId. */
    final Map<String, JsonObject> serviceOrderServices = new LinkedHashMap<>();
    final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    final Map<String, JsonObject> clients = new LinkedHashMap<>();
    /** Transactions by transactionId, as the app's Transaction model reads them. */
    final Map<String, JsonObject> transactions = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** The app's own rows per establishment: kind (a SyncData list key) to row id to row. */
    final Map<Integer, Map<String, Map<String, Row>>> rows = new HashMap<>();
    /** Pictures the app uploaded (automatic sync, arrayImages), by the name they are served under. */
    final Map<String, byte[]> images = new HashMap<>();
    /** App versions the app may be offered (appVersion of the automatic sync): code, required. */
    JsonObject appVersion;
    private final SecureRandom random = new SecureRandom();
    private int nextSessionId = 1;

    State(Reader seed) {
        JsonObject root = JsonParser.parseReader(seed).getAsJsonObject();
        zone = ZoneId.of(root.has("timeZone") ? root.get("timeZone").getAsString() : "America/Sao_Paulo");
        recoveryMinutes = root.has("recoveryCodeMinutes") ? root.get("recoveryCodeMinutes").getAsInt() : 30;
        for (JsonElement e : root.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("userId").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("establishments")) {
            establishments.put(e.getAsJsonObject().get("establishmentId").getAsInt(), e.getAsJsonObject());
        }
        for (JsonObject est : establishments.values()) {
            for (String kind : ROW_KEYS.keySet()) {
                if (est.has(kind)) {
                    est.getAsJsonArray(kind).forEach(e -> putRow(id(est, "establishmentId"), kind, e.getAsJsonObject(), 0));
                }
            }
        }
        appVersion = root.has("appVersion") ? root.getAsJsonObject("appVersion") : null;
        for (String key : new String[]{"sessions", "cashiers"}) {
            if (root.has(key)) {
                root.getAsJsonArray(key).forEach(e -> (key.equals("sessions") ? sessions : cashiers).add(e.getAsJsonObject()));
            }
        }
        for (JsonObject s : sessions) {
            if (!s.has("endDateTime")) {
                s.add("endDateTime", null);
            }
            nextSessionId = Math.max(nextSessionId, s.get("sessionId").getAsInt() + 1);
        }
    }

    // ---- time ----

    String now() {
        return LocalDateTime.now(zone).format(FMT);
    }

    LocalDateTime nowTime() {
        return LocalDateTime.now(zone);
    }

    /** The client's date-time when it is well formed, otherwise the server's now. */
    String dateTimeOrNow(String clientDateTime) {
        try {
            return LocalDateTime.parse(clientDateTime == null ? "" : clientDateTime.trim(), FMT).format(FMT);
        } catch (DateTimeParseException e) {
            return now();
        }
    }

    // ---- users ----

    /** The user whose e-mail matches (case and surrounding blanks ignored), or null. */
    JsonObject userByEmail(String email) {
        for (JsonObject u : users.values()) {
            if (u.get("email").getAsString().trim().equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    static int id(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The user's establishments in seed order. */
    List<JsonObject> establishmentsOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : user.getAsJsonArray("establishments")) {
            JsonObject e = establishments.get(id.getAsInt());
            if (e != null) {
                out.add(e);
            }
        }
        return out;
    }

    boolean linked(JsonObject user, int establishmentId) {
        return establishmentsOf(user).stream().anyMatch(e -> id(e, "establishmentId") == establishmentId);
    }

    /** A fresh access token for the user, remembered so later endpoints can check it. */
    String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    /** The user as the app's User model reads it, with the given access token. */
    JsonObject userJson(JsonObject user, String token) {
        JsonObject out = pick(user, USER_KEYS);
        if (!out.has("appRestrictions") || out.get("appRestrictions").isJsonNull()) {
            out.add("appRestrictions", new JsonArray());
        }
        out.addProperty("accessToken", token);
        return out;
    }

    // ---- establishments ----

    /** The establishment as the app's Establishment model reads it; appPermission always 0. */
    JsonObject establishmentJson(JsonObject est) {
        JsonObject out = pick(est, ESTABLISHMENT_KEYS);
        if (!out.has("addresses") || out.get("addresses").isJsonNull()) {
            out.add("addresses", new JsonArray());
        }
        out.addProperty("appPermission", APP_PERMISSION);
        return out;
    }

    JsonObject settingsOf(int establishmentId) {
        JsonObject est = establishments.get(establishmentId);
        return est != null && est.has("settings") ? est.getAsJsonObject("settings") : new JsonObject();
    }

    double cashReserve(int establishmentId) {
        JsonObject s = settingsOf(establishmentId);
        return s.has("cashReserve") ? s.get("cashReserve").getAsDouble() : 0.0;
    }

    /** The establishment's open cashier (status 0) without the state-only keys, or null. */
    JsonObject openCashierJson(int establishmentId) {
        for (JsonObject c : cashiers) {
            if (id(c, "establishmentId") == establishmentId && (!c.has("status") || id(c, "status") == 0)) {
                JsonObject out = c.deepCopy();
                out.remove("establishmentId");
                return out;
            }
        }
        return null;
    }

    // ---- sessions ----

    /** The user's open session (one per user, whatever the establishment), or null. */
    JsonObject openSessionOf(int userId) {
        for (JsonObject s : sessions) {
            if (id(s, "userId") == userId && s.get("endDateTime").isJsonNull()) {
                return s;
            }
        }
        return null;
    }

    JsonObject openSession(int userId, int establishmentId, String startDateTime) {
        JsonObject s = new JsonObject();
        s.addProperty("sessionId", nextSessionId++);
        s.addProperty("userId", userId);
        s.addProperty("establishmentId", establishmentId);
        s.addProperty("startDateTime", startDateTime);
        s.add("endDateTime", null);
        sessions.add(s);
        return s;
    }

    /** The session as the app's Session model reads it. */
    static JsonObject sessionJson(JsonObject s) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"sessionId", "startDateTime", "endDateTime"}) {
            out.add(k, s.get(k));
        }
        return out;
    }

    /** The session the server holds under this id, or null. */
    JsonObject session(int sessionId) {
        for (JsonObject s : sessions) {
            if (id(s, "sessionId") == sessionId) {
                return s;
            }
        }
        return null;
    }

    // ---- the app's rows ----

    /** The establishment's rows of one kind (row id to row), made on first use. */
    Map<String, Row> rows(int establishmentId, String kind) {
        return rows.computeIfAbsent(establishmentId, k -> new LinkedHashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** The establishment's rows of one kind, oldest first. */
    List<JsonObject> rowList(int establishmentId, String kind) {
        List<JsonObject> out = new ArrayList<>();
        rows(establishmentId, kind).values().forEach(r -> out.add(r.json().deepCopy()));
        return out;
    }

    /** The establishment's stored row of that kind under that id (not a copy), or null. */
    JsonObject row(int establishmentId, String kind, String id) {
        Row row = rows(establishmentId, kind).get(id);
        return row == null ? null : row.json();
    }

    /** Stores (or replaces) a row under the id its kind names; a row without that id is refused. */
    Row putRow(int establishmentId, String kind, JsonObject row, int sessionId) {
        String id = str(row, ROW_KEYS.get(kind));
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException(kind + " sem " + ROW_KEYS.get(kind));
        }
        Row stored = new Row(row, now(), sessionId);
        rows(establishmentId, kind).put(id, stored);
        return stored;
    }

    // ---- password recovery ----

    /** A new 6-digit code for the user; the user's older codes stop holding. */
    String newRecoveryCode(int userId) {
        recoveries.values().removeIf(r -> r.userId() == userId);
        String code;
        do {
            code = String.format("%06d", random.nextInt(1_000_000));
        } while (recoveries.containsKey(code));
        recoveries.put(code, new Recovery(userId, nowTime().plusMinutes(recoveryMinutes)));
        return code;
    }

    /** The user a still-valid code belongs to, or null; an expired code is dropped. */
    Integer recoveryUser(String code) {
        Recovery r = recoveries.get(code);
        if (r != null && r.expires().isBefore(nowTime())) {
            recoveries.remove(code);
            r = null;
        }
        return r == null ? null : r.userId();
    }

    /** Sets a new password, uses the code up and revokes the user's access tokens. */
    void resetPassword(String code, String password) {
        int userId = recoveries.remove(code).userId();
        users.get(userId).addProperty("password", password);
        tokens.values().removeIf(id -> id == userId);
    }

    private static JsonObject pick(JsonObject from, String[] keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                out.add(k, from.get(k).deepCopy());
            }
        }
        return out;
    }
}
