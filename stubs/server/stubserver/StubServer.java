/*
 * A small working replacement for the company's server, for local runs and tests only: the JDK's
 * HTTP server on 127.0.0.1, its state in memory seeded from stubs/seed.json, every answer computed
 * from that state and the request. Both base addresses of the app (the API-app one and the other)
 * point at this one server: http://127.0.0.1:<port>/
 *
 * Tests:   StubServer s = StubServer.start(0); ... s.port() ... s.stop();
 * By hand: java -cp <classes>:gson-2.10.1.jar stubserver.StubServer [port, default 8089] [seed file]
 *
 * The seed is the file named by the system property stubserver.seed, else the class-path resource
 * /stubserver/seed.json, else stubs/seed.json found from the working directory or one of its parents.
 * Endpoints are added as routes in the *Routes classes (one dispatcher, see Router).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 8089;

    /** A request as received: method, raw path, decoded query and form fields. */
    public record Request(String method, String path, Map<String, String> query, Map<String, String> form) {
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final State state;
    private final Router router;

    private StubServer(int port, Reader seed, boolean log) throws IOException {
        state = new State(seed);
        router = new Router(state, log);
        UserRoutes.register(router, state, log);
        SessionRoutes.register(router, state);
        SyncRoutes.register(router, state);
        ServiceOrderRoutes.register(router, state);
        ViaCepRoutes.register(router);
        CashierRoutes.register(router, state);
        SettingsRoutes.register(router, state);
        ReceiptRoutes.register(router, state);
        ClientRoutes.register(router, state);
        InvoiceRoutes.register(router, state);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", router::dispatch);
        http.createContext("/images/", this::image);
        http.start();
    }

    /** GET /images/{name}: a picture the app uploaded through the automatic sync (JPEG bytes), or 404. */
    private void image(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = state.images.get(ex.getRequestURI().getPath().substring("/images/".length()));
        }
        if (bytes == null) {
            router.dispatch(ex);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (var out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts on the port (0 = any free port) with the default seed. */
    public static StubServer start(int port) {
        try (Reader seed = openSeed()) {
            return new StubServer(port, seed, false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts on the port (0 = any free port) with the given seed JSON text. */
    public static StubServer start(int port, String seedJson) {
        try {
            return new StubServer(port, new StringReader(seedJson), false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address to give the app for both of its adapters, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code the last password-recovery request sent to this e-mail, or null (the code is e-mailed). */
    public String recoveryCode(String email) {
        synchronized (state) {
            var user = state.userByEmail(email);
            return user == null ? null : state.recoveries.entrySet().stream()
                    .filter(e -> e.getValue().userId() == State.id(user, "userId"))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
        }
    }

    /** The receipts sent by e-mail so far (JSON text each), oldest first. */
    public List<String> receipts() {
        synchronized (state) {
            return state.receipts.stream().map(Router.GSON::toJson).toList();
        }
    }

    /**
     * Stores a row of one kind (a SyncData list key: serviceOrders, clients ...) for an
     * establishment, as another device's sync would have sent it; the JSON is the app's model's.
     */
    public void putRow(int establishmentId, String kind, String json) {
        synchronized (state) {
            state.putRow(establishmentId, kind, com.google.gson.JsonParser.parseString(json).getAsJsonObject(), 0);
        }
    }

    /** The requests received so far (method, path, query and form fields), oldest first. */
    public List<Request> requests() {
        return router.recorded();
    }

    private static Reader openSeed() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) {
            return Files.newBufferedReader(Path.of(prop), StandardCharsets.UTF_8);
        }
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in != null) {
            return new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs").resolve("seed.json");
            if (Files.isRegularFile(seed)) {
                return Files.newBufferedReader(seed, StandardCharsets.UTF_8);
            }
        }
        throw new IOException("seed not found: set -Dstubserver.seed=<file> or run below the project folder");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        if (args.length > 1) {
            System.setProperty("stubserver.seed", args[1]);
        }
        StubServer server;
        try (Reader seed = openSeed()) {
            server = new StubServer(port, seed, true);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("stub server on " + server.baseUrl() + " (Ctrl-C to stop)");
    }
}
