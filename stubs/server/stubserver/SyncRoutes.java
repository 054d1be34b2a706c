/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The sync endpoints of api/SyncApi. For now: the migration from the old app, GET {userId}/migration
 * (served on the other base address in the app, the same server here). Initial, manual and automatic
 * sync go here too.
 */
package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class SyncRoutes {

    private SyncRoutes() {
    }

    static void register(Router router, State state) {
        router.add("GET", "{userId}/migration", req -> migration(state, req));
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
}
