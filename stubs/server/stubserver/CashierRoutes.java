/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The cashier endpoints of api/CashierApi: open a cashier in an establishment (with its opening
 * transaction on the cashier account, paid in money) and close it with the device's summary, the
 * cashier's transaction ids and the rows not yet synced, which the state keeps.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.format.DateTimeFormatter;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

/**
 * Routes two POST paths to open and close, which change the shared State's cashiers list and
 * establishment JSON objects. Both first resolve the establishment through establishmentOf, and
 * it, amount and json abort a request by throwing Fail with a 400, 403 or 404 error reply instead
 * of returning one. Open gives the new cashier the highest cashierId so far plus one, numbers it
 * after that establishment's earlier cashiers, and stores it in the list. Close edits that stored
 * object in place and appends the sent unsynced rows to the establishment's transactions. Each
 * cashier answered is a deep copy without establishmentId.
 */
final class CashierRoutes {

    /** Category source of the opening transaction, transaction situation "confirmed", money. */
    static final int CASH_OPENING_SOURCE = 6;
    static final int CONFIRMED = 3;
    static final int MONEY = 1;
    static final int CASHIER_ACCOUNT_TYPE = 1;

    private CashierRoutes() {
    }

    static void register(Router router, State state) {
        router.add("POST", "{userId}/establishment/{establishmentId}/cashiers/open", req -> open(state, req))
                .add("POST", "{userId}/establishment/{establishmentId}/cashiers/{cashierId}/close",
                        req -> close(state, req));
    }

    /**
     * Fields openingAmount, arrayAttachments (a JSON array of base64 pictures, or ""). Answers the
     * new cashier with its opening transaction; one open cashier per establishment.
     */
    private static Reply open(State state, Req req) {
        int userId = req.intParam("userId");
        int estId = req.intParam("establishmentId");
        JsonObject est = establishmentOf(state, userId, estId);
        if (state.openCashierJson(estId) != null) {
            return Reply.error(409, "Já existe um caixa aberto neste estabelecimento.");
        }
        double amount = amount(req, "openingAmount");
        if (amount < 0) {
            return Reply.error(400, "O valor de abertura não pode ser negativo.");
        }
        int cashierId = state.cashiers.stream().mapToInt(c -> State.id(c, "cashierId")).max().orElse(0) + 1;
        String now = state.now();
        JsonObject account = cashierAccount(est);
        int accountId = account == null ? 0 : State.id(account, "accountId");

        JsonObject tx = new JsonObject();
        tx.addProperty("transactionId", userId + "" + cashierId
                + state.nowTime().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "0");
        tx.addProperty("amount", amount);
        for (String k : new String[]{"transactionDateTime", "paymentDateTime", "previsionDateTime",
                "confirmationDateTime", "lastSync"}) {
            tx.addProperty(k, now);
        }
        tx.addProperty("description", "Abertura de caixa");
        tx.addProperty("paymentMethodId", moneyMethodId(est));
        tx.addProperty("accountId", accountId);
        tx.addProperty("categoryId", categoryId(est, CASH_OPENING_SOURCE));
        tx.addProperty("situationId", CONFIRMED);
        tx.addProperty("userId", userId);
        tx.addProperty("cashierId", cashierId);
        tx.addProperty("status", 1);

        JsonObject c = new JsonObject();
        c.addProperty("cashierId", cashierId);
        c.addProperty("establishmentId", estId);
        c.addProperty("accountId", accountId);
        c.addProperty("totalAmount", amount);
        c.addProperty("openingDateTime", now);
        c.add("closingDateTime", null);
        c.addProperty("automaticOpening", 0);
        c.addProperty("automaticClosing", 0);
        c.add("closingObservation", null);
        c.add("openingTransactionId", tx.get("transactionId"));
        c.add("openingTransaction", tx);
        JsonArray ids = new JsonArray();
        ids.add(tx.get("transactionId"));
        c.add("transactions", ids);
        c.addProperty("closingUserId", 0);
        c.add("closingPrintAbstract", null);
        c.addProperty("status", 0);
        c.addProperty("userId", userId);
        c.add("openingAttachments", attachments(req.field("arrayAttachments"), cashierId, "abertura"));
        c.add("closingAttachments", new JsonArray());
        c.addProperty("sequence", (int) state.cashiers.stream().filter(o -> State.id(o, "establishmentId") == estId).count() + 1);
        state.cashiers.add(c);
        return Reply.ok(withoutState(c));
    }

    /**
     * Fields accountId, closingObservation, closingPrintAbstract (JSON object), arrayCashierTransactions,
     * amount, lastSync, the unsynced arrays, arrayAttachments, serviceOrderCount, rpsCount. Answers
     * CashierData: lastSync and the closed cashier.
     */
    private static Reply close(State state, Req req) {
        int userId = req.intParam("userId");
        int estId = req.intParam("establishmentId");
        int cashierId = req.intParam("cashierId");
        JsonObject est = establishmentOf(state, userId, estId);
        JsonObject c = state.cashiers.stream()
                .filter(o -> State.id(o, "cashierId") == cashierId && State.id(o, "establishmentId") == estId)
                .findFirst().orElse(null);
        if (c == null) {
            return Reply.error(404, "Caixa não encontrado.");
        }
        if (State.id(c, "status") == 1) {
            return Reply.error(409, "Este caixa já foi fechado em " + State.str(c, "closingDateTime") + ".");
        }
        int accountId;
        try {
            accountId = Integer.parseInt(req.text("accountId"));
        } catch (NumberFormatException e) {
            accountId = -1;
        }
        final int target = accountId;
        if (!est.has("accounts") || est.getAsJsonArray("accounts").asList().stream()
                .noneMatch(a -> State.id(a.getAsJsonObject(), "accountId") == target)) {
            return Reply.error(400, "Conta de destino inválida.");
        }
        c.addProperty("totalAmount", amount(req, "amount"));
        c.addProperty("accountId", accountId);
        c.addProperty("closingObservation", req.text("closingObservation"));
        c.add("closingPrintAbstract", json(req.field("closingPrintAbstract"), "closingPrintAbstract"));
        c.add("transactions", json(req.field("arrayCashierTransactions"), "arrayCashierTransactions"));
        c.add("closingAttachments", attachments(req.field("arrayAttachments"), cashierId, "fechamento"));
        c.addProperty("closingUserId", userId);
        c.addProperty("closingDateTime", state.now());
        c.addProperty("status", 1);
        JsonElement sent = json(req.field("arrayTransactions"), "arrayTransactions");
        JsonArray kept = est.has("transactions") ? est.getAsJsonArray("transactions") : new JsonArray();
        if (sent.isJsonArray()) {
            kept.addAll(sent.getAsJsonArray());
        }
        est.add("transactions", kept);
        JsonObject data = new JsonObject();
        data.addProperty("lastSync", state.now());
        data.add("cashier", withoutState(c));
        return Reply.ok(data);
    }

    private static JsonObject establishmentOf(State state, int userId, int estId) {
        JsonObject user = state.users.get(userId);
        JsonObject est = state.establishments.get(estId);
        if (user == null || est == null) {
            throw new Fail(Reply.error(404, user == null ? "Usuário não encontrado." : "Estabelecimento não encontrado."));
        }
        if (!state.linked(user, estId)) {
            throw new Fail(Reply.error(403, "Usuário sem acesso a este estabelecimento."));
        }
        return est;
    }

    private static double amount(Req req, String field) {
        try {
            return Double.parseDouble(req.text(field));
        } catch (NumberFormatException e) {
            throw new Fail(Reply.error(400, "Valor inválido: " + field + "."));
        }
    }

    private static JsonElement json(String text, String field) {
        if (text == null || text.isBlank()) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new Fail(Reply.error(400, "JSON inválido em " + field + "."));
        }
    }

    /** One {url} per picture sent (a JSON array of base64 texts); the pictures themselves are not kept. */
    private static JsonArray attachments(String arrayAttachments, int cashierId, String kind) {
        JsonArray out = new JsonArray();
        JsonElement sent = json(arrayAttachments, "arrayAttachments");
        if (sent.isJsonArray()) {
            for (int i = 0; i < sent.getAsJsonArray().size(); i++) {
                JsonObject a = new JsonObject();
                a.addProperty("url", "anexos/caixas/" + cashierId + "/" + kind + "-" + (i + 1) + ".jpg");
                out.add(a);
            }
        }
        return out;
    }

    private static JsonObject cashierAccount(JsonObject est) {
        if (!est.has("accounts") || est.getAsJsonArray("accounts").isEmpty()) {
            return null;
        }
        for (JsonElement a : est.getAsJsonArray("accounts")) {
            JsonObject o = a.getAsJsonObject();
            if (o.has("accountTypeId") && State.id(o, "accountTypeId") == CASHIER_ACCOUNT_TYPE) {
                return o;
            }
        }
        return est.getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    private static int moneyMethodId(JsonObject est) {
        if (est.has("paymentMethods")) {
            for (JsonElement p : est.getAsJsonArray("paymentMethods")) {
                if (State.id(p.getAsJsonObject(), "primitivePaymentMethodId") == MONEY) {
                    return State.id(p.getAsJsonObject(), "establishmentPaymentMethodId");
                }
            }
        }
        return 0;
    }

    private static int categoryId(JsonObject est, int source) {
        if (est.has("categories")) {
            for (JsonElement e : est.getAsJsonArray("categories")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("categorySourceId") && State.id(o, "categorySourceId") == source) {
                    return State.id(o, "categoryId");
                }
            }
        }
        return 0;
    }

    private static JsonObject withoutState(JsonObject c) {
        JsonObject out = c.deepCopy();
        out.remove("establishmentId");
        return out;
    }
}
