/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The service-order endpoints of api/ServiceOrderApi that the yard screens call:
 *   POST {userId}/establishment/{establishmentId}/serviceorders/payment  (toll-tag payments)
 *   POST {userId}/establishment/{establishmentId}/sync/serviceorder      (sync of one order)
 * Form fields hold JSON arrays as text (arrayServiceOrder, arrayServiceOrderService, arrayVehicle,
 * arrayClient), with the keys of the app's @Expose'd models. Orders, their services, vehicles,
 * clients and transactions are kept in the state; each answer is built from it as the app's
 * PayServiceOrderData / SyncServiceOrderData read it ({sync, remove, createUpdate, id, row}).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

final class ServiceOrderRoutes {

    private ServiceOrderRoutes() {
    }

    static void register(Router router, State state) {
        router.add("POST", "{userId}/establishment/{establishmentId}/serviceorders/payment", req -> pay(state, req));
        router.add("POST", "{userId}/establishment/{establishmentId}/sync/serviceorder", req -> sync(state, req));
    }

    /**
     * Pays the one order sent with the establishment payment method paymentMethodId: a paid
     * transaction of the order's amount plus services less its discount, in the establishment's
     * open cashier; the order (with its transaction), vehicle and client are stored, an order sent
     * with its exit time out of the yard (situation 2, EnumOperationSituation.OUT). Answers them
     * with the transactions, the order's services, lastSync and the user's counters
     * (serviceOrderCount the larger of the sent and the stored one, rpsCount raised by rpsGenerate).
     */
    private static Reply pay(State state, Req req) {
        JsonObject user = linkedUser(state, req);
        int estId = req.intParam("establishmentId");
        JsonObject method = paymentMethod(state, estId, req.text("paymentMethodId"));
        JsonArray orders = array(req, "arrayServiceOrder");
        if (orders.isEmpty()) {
            return Reply.error(400, "Nenhuma ordem de serviço enviada.");
        }
        JsonObject order = orders.get(0).getAsJsonObject();
        String orderId = State.str(order, "serviceOrderId");
        if (orderId == null || orderId.isEmpty()) {
            return Reply.error(400, "Ordem de serviço sem identificador.");
        }
        JsonObject stored = state.serviceOrders.get(orderId);
        if (stored != null && State.str(stored, "transactionId") != null && !State.str(stored, "transactionId").isEmpty()) {
            return Reply.error(409, "Ordem de serviço " + State.str(order, "serviceOrderCode") + " já está paga.");
        }
        String now = state.now();
        double total = num(order, "amount") + num(order, "amountServices") - num(order, "discountAmount");
        JsonObject cashier = state.openCashierJson(estId);
        JsonObject tx = new JsonObject();
        tx.addProperty("transactionId", UUID.randomUUID().toString());
        tx.addProperty("sourceId", orderId);
        tx.addProperty("amount", Math.round(Math.max(total, 0) * 100) / 100.0);
        tx.addProperty("transactionDateTime", now);
        tx.addProperty("paymentDateTime", now);
        tx.addProperty("confirmationDateTime", now);
        tx.addProperty("description", "Ordem de serviço " + State.str(order, "serviceOrderCode"));
        tx.addProperty("paymentMethodId", State.id(method, "establishmentPaymentMethodId"));
        tx.addProperty("accountId", method.has("accountId") ? State.id(method, "accountId") : 0);
        tx.addProperty("categoryId", firstCategoryId(state, estId));
        tx.addProperty("situationId", 1);
        tx.addProperty("userId", State.id(user, "userId"));
        tx.addProperty("cashierId", cashier == null ? 0 : State.id(cashier, "cashierId"));
        tx.addProperty("rpsGenerate", "1".equals(req.text("rpsGenerate")) ? 1 : 0);
        tx.addProperty("status", 1);
        state.transactions.put(State.str(tx, "transactionId"), tx);
        order.addProperty("transactionId", State.str(tx, "transactionId"));
        order.addProperty("establishmentId", estId);
        String exit = State.str(order, "exitDateTime");
        if (exit != null && !exit.isEmpty() && !exit.equals("0001-01-01 00:00:00")) {
            order.addProperty("situationId", 2);
        }
        state.serviceOrders.put(orderId, order);

        JsonObject data = new JsonObject();
        data.addProperty("lastSync", now);
        data.add("serviceOrder", row("serviceOrderId", orderId, "serviceOrder", order));
        data.add("vehicle", storeVehicle(state, array(req, "arrayVehicle")));
        JsonArray clients = array(req, "arrayClient");
        if (!clients.isEmpty()) {
            JsonObject client = clients.get(0).getAsJsonObject();
            state.clients.put(State.str(client, "clientId"), client);
            data.add("client", row("clientId", State.str(client, "clientId"), "client", client));
        }
        JsonArray txs = new JsonArray();
        txs.add(row("transactionId", State.str(tx, "transactionId"), "transaction", tx));
        data.add("transactions", txs);
        data.add("serviceOrderServices", servicesOf(state, orderId));
        int sentCount = intField(req, "serviceOrderCount");
        int count = Math.max(sentCount, user.has("serviceOrderCount") ? State.id(user, "serviceOrderCount") : 0);
        user.addProperty("serviceOrderCount", count);
        int rps = intField(req, "rpsCount") + ("1".equals(req.text("rpsGenerate")) ? 1 : 0);
        user.addProperty("rpsCount", rps);
        data.addProperty("serviceOrderCount", count);
        data.addProperty("rpsCount", rps);
        return Reply.ok(data);
    }

    /**
     * Syncs one order: an order the server already holds as out of the yard or canceled answers as
     * the server holds it; otherwise the sent order, its services and vehicle are stored. Answers
     * the order (a list of one), vehicle, the order's services and transactions, and lastSync.
     */
    private static Reply sync(State state, Req req) {
        linkedUser(state, req);
        int estId = req.intParam("establishmentId");
        JsonArray orders = array(req, "arrayServiceOrder");
        if (orders.isEmpty()) {
            return Reply.error(400, "Nenhuma ordem de serviço enviada.");
        }
        JsonObject order = orders.get(0).getAsJsonObject();
        String orderId = State.str(order, "serviceOrderId");
        JsonObject stored = state.serviceOrders.get(orderId);
        boolean closedHere = stored != null && stored.has("situationId") && State.id(stored, "situationId") != 1;
        if (!closedHere) {
            order.addProperty("establishmentId", estId);
            state.serviceOrders.put(orderId, order);
            for (JsonElement e : array(req, "arrayServiceOrderService")) {
                JsonObject s = e.getAsJsonObject();
                state.serviceOrderServices.put(State.str(s, "serviceOrderServiceId"), s);
            }
        }
        JsonObject current = state.serviceOrders.get(orderId);
        JsonObject data = new JsonObject();
        JsonArray orderRows = new JsonArray();
        orderRows.add(row("serviceOrderId", orderId, "serviceOrder", current));
        data.add("serviceOrder", orderRows);
        JsonArray vehicleRows = new JsonArray();
        JsonObject vehicle = closedHere ? null : storeVehicle(state, array(req, "arrayVehicle"));
        if (vehicle != null) {
            vehicleRows.add(vehicle);
        }
        data.add("vehicle", vehicleRows);
        data.add("serviceOrderServices", servicesOf(state, orderId));
        JsonArray txs = new JsonArray();
        state.transactions.values().stream().filter(t -> orderId.equals(State.str(t, "sourceId")))
                .forEach(t -> txs.add(row("transactionId", State.str(t, "transactionId"), "transaction", t)));
        data.add("transactions", txs);
        data.addProperty("lastSync", state.now());
        return Reply.ok(data);
    }

    private static JsonObject linkedUser(State state, Req req) {
        JsonObject user = state.users.get(req.intParam("userId"));
        if (user == null) {
            throw new Fail(Reply.error(404, "Usuário não encontrado."));
        }
        if (!state.linked(user, req.intParam("establishmentId"))) {
            throw new Fail(Reply.error(403, "Usuário sem acesso a este estabelecimento."));
        }
        return user;
    }

    private static JsonObject paymentMethod(State state, int estId, String id) {
        JsonObject est = state.establishments.get(estId);
        if (est != null && est.has("paymentMethods")) {
            for (JsonElement e : est.getAsJsonArray("paymentMethods")) {
                if (e.getAsJsonObject().get("establishmentPaymentMethodId").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Fail(Reply.error(404, "Forma de pagamento não encontrada."));
    }

    private static int firstCategoryId(State state, int estId) {
        JsonObject est = state.establishments.get(estId);
        return est != null && est.has("categories") && !est.getAsJsonArray("categories").isEmpty()
                ? State.id(est.getAsJsonArray("categories").get(0).getAsJsonObject(), "categoryId") : 0;
    }

    /** Stores the first vehicle sent and answers its sync row, or null when none was sent. */
    private static JsonObject storeVehicle(State state, JsonArray vehicles) {
        if (vehicles.isEmpty()) {
            return null;
        }
        JsonObject vehicle = vehicles.get(0).getAsJsonObject();
        String plate = State.str(vehicle, "plate");
        if (plate == null || plate.isEmpty()) {
            return null;
        }
        state.vehicles.put(plate, vehicle);
        return row("plate", plate, "vehicle", vehicle);
    }

    private static JsonArray servicesOf(State state, String orderId) {
        JsonArray out = new JsonArray();
        state.serviceOrderServices.values().stream().filter(s -> orderId.equals(State.str(s, "serviceOrderId")))
                .forEach(s -> out.add(row("serviceOrderServiceId", State.str(s, "serviceOrderServiceId"), "serviceOrderService", s)));
        return out;
    }

    /** A sync row: {sync:1, remove:0, createUpdate:1, <idKey>:id, <rowKey>:row}. */
    private static JsonObject row(String idKey, String id, String rowKey, JsonObject value) {
        JsonObject r = new JsonObject();
        r.addProperty("sync", 1);
        r.addProperty("remove", 0);
        r.addProperty("createUpdate", 1);
        r.addProperty(idKey, id);
        r.add(rowKey, value.deepCopy());
        return r;
    }

    private static JsonArray array(Req req, String field) {
        String text = req.text(field);
        if (text.isEmpty() || "null".equals(text)) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail(Reply.error(400, "Campo " + field + " não é uma lista JSON."));
        }
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static int intField(Req req, String field) {
        try {
            return Integer.parseInt(req.text(field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
