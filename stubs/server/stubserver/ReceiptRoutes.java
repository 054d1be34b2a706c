/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The receipt endpoint of api/ServiceOrderApi: POST {userId}/establishment/{establishmentId}/
 * serviceorders/receipt/send, the receipt of a paid (or canceled) service order sent by e-mail.
 * Form fields: serviceOrderCode, plate, establishmentId, entryDateTime, exitDateTime, situationId,
 * paymentMethodId, amount, amountServices, contractId, clientName and clientDocument (with a client
 * only), email, services (a JSON array of ServiceOrderService). Nothing is mailed: the receipt is
 * kept in the state (State.receipts) with its services' total, and the order is answered as the
 * app's ServiceOrderResponse reads it, with emailGenerate 1.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.Router.Reply;
import stubserver.Router.Req;

import java.util.regex.Pattern;

final class ReceiptRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private ReceiptRoutes() {
    }

    static void register(Router router, State state) {
        router.add("POST", "{userId}/establishment/{establishmentId}/serviceorders/receipt/send",
                req -> send(state, req));
    }

    private static Reply send(State state, Req req) {
        JsonObject user = state.users.get(req.intParam("userId"));
        int estId = req.intParam("establishmentId");
        if (user == null) {
            return Reply.error(404, "Usuário não encontrado.");
        }
        if (!state.establishments.containsKey(estId)) {
            return Reply.error(404, "Estabelecimento não encontrado.");
        }
        if (!state.linked(user, estId)) {
            return Reply.error(403, "Usuário sem acesso a este estabelecimento.");
        }
        if (!EMAIL.matcher(req.text("email")).matches()) {
            return Reply.error(400, "E-mail inválido: " + req.text("email"));
        }
        if (req.text("serviceOrderCode").isEmpty() && req.text("plate").isEmpty()) {
            return Reply.error(400, "Informe o código da ordem de serviço ou a placa.");
        }
        JsonArray services;
        double amount;
        double amountServices;
        int situationId;
        try {
            services = req.text("services").isEmpty() ? new JsonArray() : JsonParser.parseString(req.text("services")).getAsJsonArray();
            amount = Double.parseDouble(req.text("amount"));
            amountServices = Double.parseDouble(req.text("amountServices"));
            situationId = Integer.parseInt(req.text("situationId"));
        } catch (RuntimeException e) {
            return Reply.error(400, "Recibo malformado: " + e.getMessage());
        }
        double servicesTotal = 0;
        for (JsonElement s : services) {
            JsonObject service = s.getAsJsonObject();
            servicesTotal += (service.has("amount") ? service.get("amount").getAsDouble() : 0)
                    * (service.has("quantity") ? service.get("quantity").getAsInt() : 1);
        }

        JsonObject order = new JsonObject();
        order.addProperty("serviceOrderCode", req.text("serviceOrderCode"));
        order.addProperty("plate", req.text("plate"));
        order.addProperty("entryDateTime", req.text("entryDateTime"));
        order.addProperty("exitDateTime", req.text("exitDateTime"));
        order.addProperty("situationId", situationId);
        order.addProperty("amount", amount);
        order.addProperty("amountServices", amountServices);
        order.addProperty("contractId", req.text("contractId").isEmpty() ? 0 : Integer.parseInt(req.text("contractId")));
        order.addProperty("emailGenerate", 1);

        JsonObject receipt = order.deepCopy();
        receipt.addProperty("userId", State.id(user, "userId"));
        receipt.addProperty("establishmentId", estId);
        receipt.addProperty("email", req.text("email"));
        receipt.addProperty("paymentMethodId", req.text("paymentMethodId"));
        receipt.addProperty("clientName", req.text("clientName"));
        receipt.addProperty("clientDocument", req.text("clientDocument"));
        receipt.add("services", services);
        receipt.addProperty("servicesTotal", servicesTotal);
        receipt.addProperty("sentAt", state.now());
        state.receipts.add(receipt);
        return Reply.ok(order);
    }
}
