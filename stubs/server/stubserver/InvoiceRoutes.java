/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The invoice endpoint of api/InvoiceApi: send a paid invoice's receipt by e-mail. Clients and
 * invoices are the establishment's "clients" and "invoices" rows, the seed's and those the app synced
 * (with the keys the app's Invoice model reads); each send is kept on its invoice under
 * "receiptsSent" (e-mail and time).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class InvoiceRoutes {

    private static final int PAID = 2;

    private InvoiceRoutes() {
    }

    static void register(Router router, State state) {
        router.add("POST", "{userId}/establishment/{establishmentId}/clients/{clientId}/invoices/{invoiceId}/send",
                req -> send(state, req));
    }

    /** Field email. Answers InvoiceResponse: data {msg}. */
    private static Reply send(State state, Req req) {
        int estId = SyncRoutes.establishmentOf(state, req);
        JsonObject client = state.row(estId, "clients", req.params().get("clientId"));
        if (client == null) {
            return Reply.error(404, "Cliente não encontrado.");
        }
        JsonObject invoice = state.row(estId, "invoices", req.params().get("invoiceId"));
        if (invoice == null || !req.params().get("clientId").equals(State.str(invoice, "clientId"))) {
            return Reply.error(404, "Fatura não encontrada.");
        }
        if (State.id(invoice, "situationId") != PAID) {
            return Reply.error(409, "A fatura ainda não foi paga.");
        }
        String email = req.text("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.error(400, "E-mail inválido.");
        }
        if (!invoice.has("receiptsSent")) {
            invoice.add("receiptsSent", new JsonArray());
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("email", email);
        sent.addProperty("sentAt", state.now());
        invoice.getAsJsonArray("receiptsSent").add(sent);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Recibo da fatura de " + State.str(client, "name") + " enviado para " + email + ".");
        return Reply.ok(data);
    }
}
