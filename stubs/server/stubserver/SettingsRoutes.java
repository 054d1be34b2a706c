/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The endpoints the settings screen calls: change the password (api/UserApi, errors in the
 * {msg, code} shape), sync the plates (api/PlateApi) and receive a debug report (api/SendReportApi,
 * on the app's other base address, the same server here), which the state keeps.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(Router router, State state) {
        router.add("POST", "user/{userId}/password", req -> changePassword(state, req))
                .add("GET", "{userId}/establishment/{establishmentId}/sync/plates", req -> plates(state, req))
                .add("POST", "debugs/send/{userId}/{establishmentId}", req -> debugReport(state, req));
    }

    /** Fields currentPassword, password, passwordConfirm. */
    private static Reply changePassword(State state, Req req) {
        JsonObject user = state.users.get(req.intParam("userId"));
        if (user == null) {
            return Reply.errorObj(404, "Usuário não encontrado.", "01001");
        }
        String current = req.field("currentPassword");
        String password = req.field("password");
        String confirm = req.field("passwordConfirm");
        if (current == null || !current.equals(State.str(user, "password"))) {
            return Reply.errorObj(400, "A senha atual não confere.", "01008");
        }
        if (password == null || !password.equals(confirm)) {
            return Reply.errorObj(400, "A senha e a confirmação não conferem.", "01004");
        }
        if (password.length() < UserRoutes.MIN_PASSWORD) {
            return Reply.errorObj(400, "A senha deve ter ao menos " + UserRoutes.MIN_PASSWORD + " caracteres.", "01006");
        }
        user.addProperty("password", password);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Senha alterada com sucesso.");
        return Reply.ok(data);
    }

    /**
     * The plates known to the establishment: its clients' vehicles and those it was sent, each as
     * the app's Vehicle reads it (plate, vehicleModel, vehicleColor, lastSync).
     */
    private static Reply plates(State state, Req req) {
        JsonObject user = state.users.get(req.intParam("userId"));
        int estId = req.intParam("establishmentId");
        JsonObject est = state.establishments.get(estId);
        if (user == null || est == null || !state.linked(user, estId)) {
            return Reply.error(404, "Estabelecimento não encontrado para este usuário.");
        }
        Set<String> plates = new LinkedHashSet<>();
        JsonArray out = new JsonArray();
        for (String key : new String[]{"vehicles", "clients"}) {
            if (!est.has(key)) {
                continue;
            }
            for (JsonElement e : est.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                JsonArray vs = key.equals("clients") && o.has("vehicles") ? o.getAsJsonArray("vehicles") : null;
                if (vs == null) {
                    add(plates, out, State.str(o, "plate"), o, state.now());
                } else {
                    vs.forEach(p -> add(plates, out, p.getAsString(), new JsonObject(), state.now()));
                }
            }
        }
        return Reply.ok(out);
    }

    private static void add(Set<String> seen, JsonArray out, String plate, JsonObject from, String now) {
        if (plate == null || !seen.add(plate)) {
            return;
        }
        JsonObject v = new JsonObject();
        v.addProperty("plate", plate);
        v.add("vehicleModel", from.has("vehicleModel") ? from.get("vehicleModel") : null);
        v.add("vehicleColor", from.has("vehicleColor") ? from.get("vehicleColor") : null);
        v.addProperty("lastSync", now);
        out.add(v);
    }

    /** Field syncDebug (the app's report text). Kept with its time; answers response "success". */
    private static Reply debugReport(State state, Req req) {
        JsonObject user = state.users.get(req.intParam("userId"));
        int estId = req.intParam("establishmentId");
        if (user == null || !state.establishments.containsKey(estId)) {
            return Reply.errorObj(404, "Usuário ou estabelecimento não encontrado.", "02001");
        }
        String report = req.text("syncDebug");
        if (report.isEmpty()) {
            return Reply.errorObj(400, "Relatório vazio.", "02002");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("userId", State.id(user, "userId"));
        kept.addProperty("establishmentId", estId);
        kept.addProperty("receivedAt", state.now());
        kept.addProperty("syncDebug", report);
        state.debugReports.add(kept);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Relatório recebido.");
        return Reply.ok(data);
    }
}
