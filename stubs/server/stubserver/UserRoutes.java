/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The user endpoints of api/UserApi: log in, request a password-recovery code, reset the password
 * with that code. Login errors use the text error body; recovery and reset use the {msg, code} one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Router.Reply;
import stubserver.Router.Req;

final class UserRoutes {

    static final int MIN_PASSWORD = 6;

    private final State state;
    /** Where sent recovery codes go instead of an e-mail (the server's log; tests read them from State). */
    private final boolean log;

    private UserRoutes(State state, boolean log) {
        this.state = state;
        this.log = log;
    }

    static void register(Router router, State state, boolean log) {
        UserRoutes u = new UserRoutes(state, log);
        router.add("POST", "user/login", u::login)
                .add("POST", "user/password-recovery", u::recovery)
                .add("POST", "user/password-recovery/reset", u::reset);
    }

    /**
     * Fields email, password, dateTime, versionName. Answers LoginData: user (with a fresh
     * accessToken), establishments, and, when the user has exactly one establishment, a session opened
     * there (error 01007 if the user already has one open) with its open cashier and cashReserve.
     */
    private Reply login(Req req) {
        String email = req.text("email");
        String password = req.field("password");
        if (email.isEmpty() || password == null || password.isEmpty()) {
            return Reply.error(400, "Informe o e-mail e a senha.");
        }
        JsonObject user = state.userByEmail(email);
        if (user == null || !password.equals(State.str(user, "password"))) {
            return Reply.error(401, "E-mail ou senha inválidos.");
        }
        if (user.has("active") && !user.get("active").getAsBoolean()) {
            return Reply.error(403, "Usuário inativo. Procure o administrador do estabelecimento.");
        }
        int userId = State.id(user, "userId");
        List<JsonObject> ests = state.establishmentsOf(user);

        JsonObject data = new JsonObject();
        data.add("session", null);
        data.add("cashier", null);
        data.addProperty("cashReserve", 0.0);
        if (ests.size() == 1) {
            int estId = State.id(ests.get(0), "establishmentId");
            JsonObject session = SessionRoutes.open(state, userId, estId, req.field("dateTime"));
            data.add("session", State.sessionJson(session));
            data.add("cashier", state.openCashierJson(estId));
            data.addProperty("cashReserve", state.cashReserve(estId));
        }
        JsonArray list = new JsonArray();
        ests.forEach(e -> list.add(state.establishmentJson(e)));
        data.add("establishments", list);
        data.add("user", state.userJson(user, state.issueToken(userId)));
        user.addProperty("lastLogin", state.now());
        user.addProperty("versionName", req.text("versionName"));
        return Reply.ok(data);
    }

    /** Field email. Keeps a code the reset must present; answers data.msg containing "sucesso". */
    private Reply recovery(Req req) {
        String email = req.text("email");
        if (email.isEmpty()) {
            return Reply.errorObj(400, "Informe o e-mail cadastrado.", "01002");
        }
        JsonObject user = state.userByEmail(email);
        if (user == null) {
            return Reply.errorObj(404, "E-mail não cadastrado.", "01002");
        }
        String code = state.newRecoveryCode(State.id(user, "userId"));
        if (log) {
            System.out.println("[e-mail to " + State.str(user, "email") + "] recovery code " + code);
        }
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Código de recuperação enviado com sucesso para " + State.str(user, "email")
                + ". Ele vale por " + state.recoveryMinutes + " minutos.");
        return Reply.ok(data);
    }

    /** Fields code, password, passwordConfirm. Sets the password and uses the code up. */
    private Reply reset(Req req) {
        String code = req.text("code");
        String password = req.field("password");
        String confirm = req.field("passwordConfirm");
        if (code.isEmpty() || password == null || password.isEmpty() || confirm == null || confirm.isEmpty()) {
            return Reply.errorObj(400, "Preencha o código, a senha e a confirmação.", "01005");
        }
        if (state.recoveryUser(code) == null) {
            return Reply.errorObj(400, "Código de recuperação inválido ou expirado.", "01003");
        }
        if (!password.equals(confirm)) {
            return Reply.errorObj(400, "A senha e a confirmação não conferem.", "01004");
        }
        if (password.length() < MIN_PASSWORD) {
            return Reply.errorObj(400, "A senha deve ter ao menos " + MIN_PASSWORD + " caracteres.", "01006");
        }
        state.resetPassword(code, password);
        JsonObject data = new JsonObject();
        data.addProperty("msg", "Senha redefinida com sucesso.");
        return Reply.ok(data);
    }
}
