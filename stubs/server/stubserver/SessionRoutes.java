/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The session endpoints of api/SessionApi: open a session of a user in an establishment.
 * (Closing, POST {userId}/establishment/{establishmentId}/session/close/{sessionId}, goes here too.)
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.Fail;
import stubserver.Router.Reply;
import stubserver.Router.Req;

final class SessionRoutes {

    /** The code the app looks for in the error text (EstablishmentsPresenter, LoginPresenter). */
    static final String SESSION_ALREADY_OPEN = "01007";

    private SessionRoutes() {
    }

    static void register(Router router, State state) {
        router.add("POST", "{userId}/establishment/{establishmentId}/session/open", req -> open(state, req));
    }

    /**
     * Fields dateTime, mode ("open"), versionName. Answers SessionData: session, the establishment's
     * open cashier (or null) and cashReserve from its settings.
     */
    private static Reply open(State state, Req req) {
        int userId = req.intParam("userId");
        int estId = req.intParam("establishmentId");
        JsonObject user = state.users.get(userId);
        if (user == null) {
            return Reply.error(404, "Usuário não encontrado.");
        }
        if (!state.establishments.containsKey(estId)) {
            return Reply.error(404, "Estabelecimento não encontrado.");
        }
        if (!state.linked(user, estId)) {
            return Reply.error(403, "Usuário sem acesso a este estabelecimento.");
        }
        if (!"open".equals(req.text("mode"))) {
            return Reply.error(400, "Modo de abertura de sessão inválido.");
        }
        JsonObject session = open(state, userId, estId, req.field("dateTime"));
        session.addProperty("versionName", req.text("versionName"));
        JsonObject data = new JsonObject();
        data.add("session", State.sessionJson(session));
        data.add("cashier", state.openCashierJson(estId));
        data.addProperty("cashReserve", state.cashReserve(estId));
        return Reply.ok(data);
    }

    /**
     * Opens a session starting at the client's dateTime (the server's now if malformed); a user has
     * one open session at a time, otherwise 409 with a text containing 01007.
     */
    static JsonObject open(State state, int userId, int estId, String dateTime) {
        JsonObject current = state.openSessionOf(userId);
        if (current != null) {
            throw new Fail(Reply.error(409, SESSION_ALREADY_OPEN + " - Já existe uma sessão aberta para este usuário"
                    + " (aberta em " + State.str(current, "startDateTime") + "). Encerre-a no painel administrativo."));
        }
        return state.openSession(userId, estId, state.dateTimeOrNow(dateTime));
    }
}
