/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The client endpoints of api/ClientHistoryApi: a client's history, the service orders that left
 * the yard (paid or cancelled) for that client, as ClientHistoryResponse reads them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class ClientRoutes {

    private ClientRoutes() {
    }

    static void register(Router router, State state) {
        router.add("GET", "{userId}/establishment/{establishmentId}/clients/{clientId}/service-orders",
                req -> history(state, req));
    }

    /**
     * The establishment's client (its "clients" rows, the seed's and those the app synced) with its
     * orders ("serviceOrders") whose situation is 2 (paid) or 3 (cancelled), latest exit first; each
     * order's services get their descriptions from the establishment's services, and its
     * transaction (from "transactions") the name of its payment method.
     */
    private static Reply history(State state, Req req) {
        int estId = SyncRoutes.establishmentOf(state, req);
        JsonObject est = state.establishments.get(estId);
        String clientId = req.params().get("clientId");
        JsonObject client = state.row(estId, "clients", clientId);
        if (client == null) {
            return Reply.error(404, "Cliente não encontrado.");
        }
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject so : state.rowList(estId, "serviceOrders")) {
            int situation = State.id(so, "situationId");
            if (clientId.equals(State.str(so, "clientId")) && (situation == 2 || situation == 3)) {
                orders.add(orderJson(state, est, estId, so));
            }
        }
        orders.sort(Comparator.comparing((JsonObject o) -> State.str(o, "exitDateTime")).reversed());
        JsonArray list = new JsonArray();
        orders.forEach(list::add);
        List<String> plates = new ArrayList<>();
        array(client, "vehicles").forEach(p -> plates.add(p.getAsString()));
        JsonObject data = new JsonObject();
        data.addProperty("clientId", clientId);
        data.addProperty("name", State.str(client, "name"));
        data.addProperty("vehicles", String.join(", ", plates));
        data.add("serviceOrders", list);
        return Reply.ok(data);
    }

    private static JsonObject orderJson(State state, JsonObject est, int estId, JsonObject so) {
        JsonObject out = new JsonObject();
        for (String k : new String[]{"serviceOrderId", "clientId", "transactionId", "entryDateTime", "exitDateTime",
                "plate", "vehicleModel", "vehicleColor", "typePrice", "situationId"}) {
            out.add(k, so.get(k));
        }
        out.addProperty("establishmentId", estId);
        JsonArray services = new JsonArray();
        JsonArray synced = new JsonArray();
        state.rowList(estId, "serviceOrderServices").stream()
                .filter(r -> State.str(so, "serviceOrderId").equals(State.str(r, "serviceOrderId"))).forEach(synced::add);
        for (JsonElement e : synced.isEmpty() ? array(so, "services") : synced) {
            JsonObject s = e.getAsJsonObject();
            JsonObject service = find(est, "services", "serviceId", s.get("serviceId").getAsString());
            JsonObject line = new JsonObject();
            line.add("serviceId", s.get("serviceId"));
            line.add("serviceOrderId", so.get("serviceOrderId"));
            line.addProperty("description", service == null ? "" : State.str(service, "description"));
            line.add("quantity", s.get("quantity"));
            services.add(line);
        }
        out.add("serviceOrderServices", services);
        String transactionId = State.str(so, "transactionId");
        JsonObject t = transactionId == null ? null : state.row(estId, "transactions", transactionId);
        if (t != null) {
            JsonObject method = find(est, "paymentMethods", "establishmentPaymentMethodId",
                    t.get("paymentMethodId").getAsString());
            t = t.deepCopy();
            t.addProperty("establishmentId", estId);
            t.addProperty("paymentMethodName", method == null ? "" : State.str(method, "paymentMethodName"));
        }
        out.add("transaction", t);
        return out;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** The element of o's array whose key (as text) equals value, or null. */
    private static JsonObject find(JsonObject o, String arrayKey, String key, String value) {
        for (JsonElement e : array(o, arrayKey)) {
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
