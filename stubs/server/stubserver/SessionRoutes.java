/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The session endpoints of api/SessionApi: open a session of a user in an establishment, and close
 * it (keeping the rows the app sends with the close).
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
        router.add("POST", "{userId}/establishment/{establishmentId}/session/open", req -> open(state, req))
                .add("POST", "{userId}/establishment/{establishmentId}/session/close/{sessionId}", req -> close(state, req));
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

    /**
     * Fields dateTime, lastSync, the arrays of unsynced rows (kept as the automatic sync keeps them),
     * serviceOrderCount and rpsCount (stored on the user, answered at the next login). The session
     * must be this user's at this establishment (the user's access to it is not asked again); it
     * ends at dateTime, and one already ended (by the administrator, or a repeated close) keeps its
     * end. Answers CloseSessionData: session (its id).
     */
    private static Reply close(State state, Req req) {
        int estId = req.intParam("establishmentId");
        int userId = req.intParam("userId");
        int sessionId = req.intParam("sessionId");
        JsonObject session = state.session(sessionId);
        if (session == null) {
            return Reply.error(404, "Sessão não encontrada.");
        }
        if (State.id(session, "userId") != userId || State.id(session, "establishmentId") != estId) {
            return Reply.error(403, "Sessão de outro usuário ou estabelecimento.");
        }
        for (String kind : State.ROW_KEYS.keySet()) {
            SyncRoutes.keep(state, estId, sessionId, req, kind);
        }
        JsonObject user = state.users.get(userId);
        for (String count : new String[]{"serviceOrderCount", "rpsCount"}) {
            if (!req.text(count).isEmpty()) {
                user.addProperty(count, Integer.parseInt(req.text(count)));
            }
        }
        if (session.get("endDateTime").isJsonNull()) {
            session.addProperty("endDateTime", state.dateTimeOrNow(req.field("dateTime")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("session", sessionId);
        return Reply.ok(data);
    }
}
