/*
 * Part of the local replacement for the company's server (used for local runs and tests only).
 * The one dispatcher: routes are "METHOD path-template" pairs such as
 * POST {userId}/establishment/{establishmentId}/session/open, matched against the request path;
 * form bodies (application/x-www-form-urlencoded, as Retrofit's @FormUrlEncoded sends them) and
 * query strings are decoded into maps, and every answer is JSON.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Router {

    /** A handler computes a reply from the request; it may throw {@link Fail} to answer an error. */
    interface Handler {
        Reply handle(Req req);
    }

    /** A request as the handlers see it: path parameters, query, form fields and headers. */
    record Req(String method, String path, Map<String, String> params, Map<String, String> query,
               Map<String, String> form, Headers headers) {

        /** A form field, or null when absent. */
        String field(String name) {
            return form.get(name);
        }

        /** A form field trimmed, "" when absent. */
        String text(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }

        /** An integer path parameter; a malformed one answers 400 with a text error. */
        int intParam(String name) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                throw new Fail(Reply.error(400, "Parâmetro inválido: " + name + "."));
            }
        }
    }

    /** An HTTP status with a JSON body. */
    record Reply(int status, JsonElement body) {

        /** {"response":"success","data":data} */
        static Reply ok(JsonElement data) {
            JsonObject o = new JsonObject();
            o.addProperty("response", "success");
            o.add("data", data);
            return new Reply(200, o);
        }

        /** {"response":"error","data":"text"}: the shape ApiAppErrorResponse reads. */
        static Reply error(int status, String text) {
            JsonObject o = new JsonObject();
            o.addProperty("response", "error");
            o.addProperty("data", text);
            return new Reply(status, o);
        }

        /** {"response":"error","data":{"msg":..,"code":..}}: the shape ErrorResponse reads. */
        static Reply errorObj(int status, String msg, String code) {
            JsonObject d = new JsonObject();
            d.addProperty("msg", msg);
            d.addProperty("code", code);
            JsonObject o = new JsonObject();
            o.addProperty("response", "error");
            o.add("data", d);
            return new Reply(status, o);
        }
    }

    /** Thrown by handlers to answer an error reply at once. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        Fail(Reply reply) {
            super(null, null, false, false);
            this.reply = reply;
        }
    }

    private record Route(String method, String template, Pattern pattern, List<String> names, Handler handler) {
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PARAM = Pattern.compile("\\{(\\w+)}");

    private final List<Route> routes = new ArrayList<>();
    private final List<StubServer.Request> recorded = Collections.synchronizedList(new ArrayList<>());
    private final Object lock;
    private final boolean log;

    /** Handlers run one at a time while holding {@code lock} (the state). */
    Router(Object lock, boolean log) {
        this.lock = lock;
        this.log = log;
    }

    /** Adds a route; the template is relative to the base address, e.g. "user/login". */
    Router add(String method, String template, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = PARAM.matcher(template);
        StringBuilder regex = new StringBuilder("/");
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last))).append("/?");
        routes.add(new Route(method, template, Pattern.compile(regex.toString()), names, handler));
        return this;
    }

    /** The requests received so far, kept so tests can check what the app sent. */
    List<StubServer.Request> recorded() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        try {
            Map<String, String> query = decode(ex.getRequestURI().getRawQuery());
            Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            recorded.add(new StubServer.Request(method, path, query, form));
            reply = route(method, path, query, form, ex.getRequestHeaders());
        } catch (Fail f) {
            reply = f.reply;
        } catch (IllegalArgumentException e) {
            reply = Reply.error(400, "Requisição malformada: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = Reply.error(500, "Erro interno do servidor: " + e);
        }
        byte[] bytes = GSON.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        if (log) {
            System.out.println(method + " " + ex.getRequestURI() + " -> " + reply.status() + " " + GSON.toJson(reply.body()));
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, String rawPath, Map<String, String> query, Map<String, String> form,
                        Headers headers) {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern().matcher(rawPath);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method().equalsIgnoreCase(method)) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < r.names().size(); i++) {
                params.put(r.names().get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            synchronized (lock) {
                return r.handler().handle(new Req(method, rawPath, params, query, form, headers));
            }
        }
        return pathKnown
                ? Reply.error(405, "Método não permitido: " + method + " " + rawPath)
                : Reply.error(404, "Rota não encontrada: " + method + " " + rawPath);
    }

    /** Decodes "a=1&b=x+y" (form body or query string); a repeated key keeps its last value. */
    static Map<String, String> decode(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }
}
