/*
 * Part of the local replacement servers (used for local runs and tests only): the ViaCEP address
 * service the app reads through api/ViaCepApi (App.getCepApiBaseAddress(), .../viacep/), answered
 * from a small data file of CEPs, stubs/ceps.json (system property stubserver.ceps, else the
 * class-path resource /stubserver/ceps.json, else stubs/ceps.json found from the working folder up).
 * As ViaCEP does: GET viacep/ws/{cep}/json/ answers the address with its CEP as "01001-000"; a CEP
 * that is not 8 digits answers 400; an unknown one answers 200 {"erro": true}.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.Router.Reply;

final class ViaCepRoutes {

    private ViaCepRoutes() {
    }

    static void register(Router router) {
        JsonObject ceps = load();
        router.add("GET", "viacep/ws/{cep}/json/", req -> find(ceps, req.params().get("cep")));
    }

    private static Reply find(JsonObject ceps, String cep) {
        if (cep == null || !cep.matches("\\d{8}")) {
            return Reply.error(400, "CEP inválido.");
        }
        if (!ceps.has(cep)) {
            JsonObject none = new JsonObject();
            none.addProperty("erro", true);
            return new Reply(200, none);
        }
        JsonObject address = new JsonObject();
        address.addProperty("cep", cep.substring(0, 5) + "-" + cep.substring(5));
        ceps.getAsJsonObject(cep).entrySet().forEach(e -> address.add(e.getKey(), e.getValue().deepCopy()));
        return new Reply(200, address);
    }

    private static JsonObject load() {
        try (Reader in = open()) {
            JsonObject all = JsonParser.parseReader(in).getAsJsonObject();
            all.remove("_comment");
            return all;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Reader open() throws IOException {
        String prop = System.getProperty("stubserver.ceps");
        if (prop != null) {
            return Files.newBufferedReader(Path.of(prop), StandardCharsets.UTF_8);
        }
        InputStream in = ViaCepRoutes.class.getResourceAsStream("/stubserver/ceps.json");
        if (in != null) {
            return new InputStreamReader(in, StandardCharsets.UTF_8);
        }
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs").resolve("ceps.json");
            if (Files.isRegularFile(file)) {
                return Files.newBufferedReader(file, StandardCharsets.UTF_8);
            }
        }
        throw new IOException("ceps.json not found: set -Dstubserver.ceps=<file> or run below the project folder");
    }
}
