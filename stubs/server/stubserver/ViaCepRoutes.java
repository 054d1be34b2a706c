/*
 * Part of the local replacement servers (used for local runs and tests only): the ViaCEP address
 * service, GET viacep/ws/{cep}/json/ on the same server (App.getCepApiBaseAddress() ends in
 * /viacep/). It answers from a small data file, stubs/ceps.json (or the file named by the system
 * property stubserver.ceps), as ViaCEP does: the address of a known CEP, {"erro": true} with
 * status 200 for an unknown one, and 400 for a CEP that is not 8 digits.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import stubserver.Router.Reply;

final class ViaCepRoutes {

    private ViaCepRoutes() {
    }

    static void register(Router router) {
        Map<String, JsonObject> ceps = load();
        router.add("GET", "viacep/ws/{cep}/json/", req -> {
            String cep = req.params().get("cep");
            JsonObject erro = new JsonObject();
            erro.addProperty("erro", true);
            if (!cep.matches("\\d{8}")) {
                return new Reply(400, erro);
            }
            JsonObject address = ceps.get(cep);
            return new Reply(200, address == null ? erro : address.deepCopy());
        });
    }

    /** The data file's addresses by their 8 digits. */
    private static Map<String, JsonObject> load() {
        Map<String, JsonObject> out = new HashMap<>();
        try (Reader in = Files.newBufferedReader(find(), StandardCharsets.UTF_8)) {
            JsonArray all = JsonParser.parseReader(in).getAsJsonArray();
            for (JsonElement e : all) {
                out.put(e.getAsJsonObject().get("cep").getAsString().replaceAll("\\D", ""), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static Path find() throws IOException {
        String prop = System.getProperty("stubserver.ceps");
        if (prop != null) {
            return Path.of(prop);
        }
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs").resolve("ceps.json");
            if (Files.isRegularFile(file)) {
                return file;
            }
        }
        throw new IOException("stubs/ceps.json not found: set -Dstubserver.ceps=<file> or run below the project folder");
    }
}
