/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The sync endpoints of api/SyncApi, PlateApi and ServiceOrderServiceApi: the migration from the old
 * app (GET {userId}/migration, on the other base address in the app, the same server here), the
 * initial and manual syncs (the establishment's reference data and rows), the automatic sync (keeps
 * the rows the app sends, answers what changed since the lastSync it got), the plates and the
 * services of service orders. Every answer is computed from the state (seed plus what apps sent).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

final class SyncRoutes {

    /** The establishment's reference lists SyncData reads, as the seed holds them. */
    private static final String[] REFERENCE_KEYS = {"paymentMethods", "accounts", "costCenters", "categories",
            "services", "vehicleParts", "damageCategories", "damageTypes", "commissioners", "commissionSettings",
            "prices", "serviceCategories", "serviceProducts"};
    /** Client lists the app stores as JSON text under "<key>AsString". */
    private static final String[] CLIENT_LISTS = {"phones", "vehicles", "cards", "typePrices", "typePricesLink",
            "services", "servicesLink", "weekDaysPermission"};
    /** Plates seen within this many days make the limited plates list. */
    static final int PLATES_LIMIT_DAYS = 180;

    /** How one kind travels in the automatic sync: its form field, answer id key and object key. */
    private record Kind(String field, String answerId, String object) {
    }

    private static final Map<String, Kind> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("serviceOrders", new Kind("arrayServiceOrders", "serviceOrderId", "serviceOrder"));
        KINDS.put("vehicles", new Kind("arrayVehicles", "plate", "vehicle"));
        KINDS.put("vehicleDamages", new Kind("arrayVehicleDamages", "damageId", "vehicleDamage"));
        KINDS.put("clients", new Kind("arrayClients", "clientId", "client"));
        KINDS.put("serviceContracts", new Kind("arrayServiceContracts", "serviceContractId", "serviceContract"));
        KINDS.put("invoices", new Kind("arrayInvoices", "invoiceId", "invoice"));
        KINDS.put("transactions", new Kind("arrayTransactions", "transactionId", "transaction"));
        KINDS.put("serviceOrderServices", new Kind("arrayServiceOrderServices", "serviceOrderServiceId", "serviceOrderService"));
        KINDS.put("commissions", new Kind("arrayCommissions", "commissionUuid", null));
        KINDS.put("discounts", new Kind("arrayDiscounts", "discountId", "discount"));
        KINDS.put("serviceOrderServiceProducts", new Kind("arrayServiceOrderServiceProducts",
                "serviceOrderServiceProductId", "serviceOrderServiceProduct"));
    }

    private SyncRoutes() {
    }

    static void register(Router router, State state) {
        String est = "{userId}/establishment/{establishmentId}/";
        router.add("GET", "{userId}/migration", req -> migration(state, req))
                .add("GET", est + "sync/initial/{sessionId}", req -> initial(state, req))
                .add("GET", est + "sync/manual", req -> manual(state, req))
                .add("POST", est + "sync/automatic", req -> automatic(state, req))
                .add("GET", est + "sync/plates", req -> plates(state, req))
                .add("POST", est + "serviceorder/services/list", req -> serviceOrderServices(state, req));
    }

    /**
     * The user is found by userId or by the seed's oldUserId (the old app's id) and marked migrated.
     * Answers a SyncData with lastSync and the licence flags (the app ignores it).
     */
    private static Reply migration(State state, Req req) {
        int oldId = req.intParam("userId");
        JsonObject user = state.users.get(oldId);
        if (user == null) {
            user = state.users.values().stream()
                    .filter(u -> u.has("oldUserId") && u.get("oldUserId").getAsInt() == oldId)
                    .findFirst().orElse(null);
        }
        if (user == null) {
            return Reply.error(404, "Usuário não encontrado para migração.");
        }
        String now = state.now();
        if (!user.has("migratedAt")) {
            user.addProperty("migratedAt", now);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastSync", now);
        data.addProperty("premiumPackage", State.PREMIUM_PACKAGE);
        data.addProperty("boostPackage", State.BOOST_PACKAGE);
        return Reply.ok(data);
    }

    /**
     * The establishment id of a request whose user exists and is linked to that establishment;
     * otherwise the error is answered at once.
     */
    static int establishmentOf(State state, Req req) {
        JsonObject user = state.users.get(req.intParam("userId"));
        int estId = req.intParam("establishmentId");
        if (user == null) {
            throw new Fail(Reply.error(404, "Usuário não encontrado."));
        }
        if (!state.establishments.containsKey(estId)) {
            throw new Fail(Reply.error(404, "Estabelecimento não encontrado."));
        }
        if (!state.linked(user, estId)) {
            throw new Fail(Reply.error(403, "Usuário sem acesso a este estabelecimento."));
        }
        return estId;
    }

    /**
     * The reference part of SyncData: lastSync, the licence flags, establishmentSettings and the
     * seed's reference lists (an absent list is sent empty, as the app stores each without a check).
     */
    private static JsonObject reference(State state, int estId) {
        JsonObject est = state.establishments.get(estId);
        JsonObject data = new JsonObject();
        data.addProperty("lastSync", state.now());
        data.addProperty("premiumPackage", State.PREMIUM_PACKAGE);
        data.addProperty("boostPackage", State.BOOST_PACKAGE);
        JsonObject settings = state.settingsOf(estId).deepCopy();
        settings.addProperty("establishmentId", estId);
        data.add("establishmentSettings", settings);
        for (String key : REFERENCE_KEYS) {
            data.add(key, est.has(key) ? est.get(key).deepCopy() : new JsonArray());
        }
        return data;
    }

    /**
     * GET .../sync/initial/{sessionId}?versionName=: the reference data plus every row the
     * establishment holds. A session the server holds must be this user's and still open.
     */
    private static Reply initial(State state, Req req) {
        int estId = establishmentOf(state, req);
        JsonObject session = state.session(req.intParam("sessionId"));
        if (session != null && (State.id(session, "userId") != req.intParam("userId")
                || !session.get("endDateTime").isJsonNull())) {
            return Reply.error(409, "Sessão encerrada ou de outro usuário.");
        }
        JsonObject data = reference(state, estId);
        for (String kind : State.ROW_KEYS.keySet()) {
            if (!kind.equals("vehicles") && !kind.equals("commissions")) {
                JsonArray list = new JsonArray();
                state.rowList(estId, kind).forEach(r -> list.add(kind.equals("clients") ? clientJson(r) : r));
                data.add(kind, list);
            }
        }
        return Reply.ok(data);
    }

    /** GET .../sync/manual: the reference data alone. */
    private static Reply manual(State state, Req req) {
        return Reply.ok(reference(state, establishmentOf(state, req)));
    }

    /** A client row with each list also as the JSON text the app stores ("phonesAsString" ...). */
    private static JsonObject clientJson(JsonObject client) {
        for (String key : CLIENT_LISTS) {
            if (client.has(key) && client.get(key).isJsonArray() && !client.has(key + "AsString")) {
                client.addProperty(key + "AsString", client.get(key).toString());
            }
        }
        return client;
    }

    /**
     * GET .../sync/plates[?dateTimeLimit=true]: the establishment's vehicles (plate, model,
     * colour); with the limit, only those changed within PLATES_LIMIT_DAYS days.
     */
    private static Reply plates(State state, Req req) {
        int estId = establishmentOf(state, req);
        boolean limit = "true".equals(req.query().get("dateTimeLimit"));
        LocalDateTime since = state.nowTime().minusDays(PLATES_LIMIT_DAYS);
        JsonArray out = new JsonArray();
        for (State.Row row : state.rows(estId, "vehicles").values()) {
            if (!limit || !LocalDateTime.parse(row.changedAt(), State.FMT).isBefore(since)) {
                out.add(row.json().deepCopy());
            }
        }
        return Reply.ok(out);
    }

    /** POST .../serviceorder/services/list, field serviceOrderIds (JSON array): their services. */
    private static Reply serviceOrderServices(State state, Req req) {
        int estId = establishmentOf(state, req);
        Set<String> ids = new HashSet<>();
        array(req, "serviceOrderIds").forEach(e -> ids.add(e.getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject s : state.rowList(estId, "serviceOrderServices")) {
            if (ids.contains(State.str(s, "serviceOrderId"))) {
                out.add(s);
            }
        }
        return Reply.ok(out);
    }

    /**
     * POST .../sync/automatic. Keeps the rows sent (answered "sync" by id), and answers "createUpdate"
     * with the rows other sessions changed at or after the lastSync sent (every row when none is
     * sent); sessionLogout is 1 once the server holds the session closed; debitWarning from the
     * establishment; appVersion from the seed; the establishment's latest cashier.
     */
    private static Reply automatic(State state, Req req) {
        int estId = establishmentOf(state, req);
        int sessionId = req.field("sessionId") == null ? 0 : Integer.parseInt(req.text("sessionId"));
        String lastSync = req.field("lastSync");
        LocalDateTime since = null;
        try {
            since = lastSync == null ? null : LocalDateTime.parse(lastSync.trim(), State.FMT);
        } catch (DateTimeParseException e) {
            return Reply.error(400, "lastSync inválido: " + lastSync);
        }
        JsonObject data = new JsonObject();
        data.addProperty("lastSync", state.now());
        for (Map.Entry<String, Kind> k : KINDS.entrySet()) {
            JsonArray answer = keep(state, estId, sessionId, req, k.getKey());
            if (k.getValue().object() != null) {
                for (State.Row row : state.rows(estId, k.getKey()).values()) {
                    if (row.sessionId() != sessionId && (since == null
                            || !LocalDateTime.parse(row.changedAt(), State.FMT).isBefore(since))) {
                        JsonObject entry = answerId(k.getKey(), row.json());
                        entry.addProperty("createUpdate", 1);
                        entry.add(k.getValue().object(), k.getKey().equals("clients")
                                ? clientJson(row.json().deepCopy()) : row.json().deepCopy());
                        answer.add(entry);
                    }
                }
            }
            data.add(k.getKey(), answer);
        }
        data.add("images", images(state, req));
        JsonObject est = state.establishments.get(estId);
        JsonObject session = state.session(sessionId);
        data.addProperty("appPermission", State.APP_PERMISSION);
        data.addProperty("debitWarning", est.has("debitWarning") ? est.get("debitWarning").getAsInt() : 0);
        data.addProperty("sessionLogout", session != null && !session.get("endDateTime").isJsonNull() ? 1 : 0);
        data.addProperty("premiumPackage", State.PREMIUM_PACKAGE);
        data.addProperty("boostPackage", State.BOOST_PACKAGE);
        data.add("appVersion", state.appVersion == null ? null : state.appVersion.deepCopy());
        JsonObject cashier = null;
        for (JsonObject c : state.cashiers) {
            if (State.id(c, "establishmentId") == estId) {
                cashier = c.deepCopy();
                cashier.remove("establishmentId");
            }
        }
        data.add("cashier", cashier);
        return Reply.ok(data);
    }

    /**
     * Stores the rows of one kind the request sends (form field arrayXxx, a JSON array) as changed by
     * this session, and answers each with "sync" under its answer id.
     */
    static JsonArray keep(State state, int estId, int sessionId, Req req, String kind) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : array(req, KINDS.get(kind).field())) {
            JsonObject row = e.getAsJsonObject();
            state.putRow(estId, kind, row, sessionId);
            JsonObject entry = answerId(kind, row);
            entry.addProperty("sync", 1);
            answer.add(entry);
        }
        return answer;
    }

    /** The keys naming a row in an answer: its id, or for an invoice clientId, invoiceDateTime and situationId. */
    private static JsonObject answerId(String kind, JsonObject row) {
        JsonObject entry = new JsonObject();
        if (kind.equals("invoices")) {
            for (String k : new String[]{"clientId", "invoiceDateTime", "situationId"}) {
                entry.add(k, row.get(k));
            }
        } else {
            entry.add(KINDS.get(kind).answerId(), row.get(State.ROW_KEYS.get(kind)));
        }
        return entry;
    }

    /**
     * arrayImages: each picture is kept under a new name and answered with the address it is kept
     * at (on this server, as the request reached it), for the row it belongs to.
     */
    private static JsonArray images(State state, Req req) {
        JsonArray out = new JsonArray();
        String host = req.headers().getFirst("Host");
        for (JsonElement e : array(req, "arrayImages")) {
            JsonObject image = e.getAsJsonObject();
            JsonObject entry = new JsonObject();
            for (String k : new String[]{"serviceOrderId", "damageId", "transactionId"}) {
                entry.add(k, image.get(k));
            }
            for (String[] k : new String[][]{{"photoBase64", "photoUrl"}, {"covenantReceiptBase64", "covenantReceiptUrl"}}) {
                String base64 = State.str(image, k[0]);
                if (base64 != null && !base64.isEmpty()) {
                    String name = java.util.UUID.randomUUID() + ".jpg";
                    state.images.put(name, java.util.Base64.getDecoder().decode(base64));
                    entry.addProperty(k[1], "http://" + host + "/images/" + name);
                }
            }
            out.add(entry);
        }
        return out;
    }

    /** A form field holding a JSON array; absent gives an empty array, malformed answers 400. */
    static JsonArray array(Req req, String field) {
        String raw = req.field(field);
        if (raw == null || raw.isBlank()) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(raw).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(Reply.error(400, "Campo " + field + " não é uma lista JSON."));
        }
    }
}
