// Stand-in for the app's backend API (not available here): a small HTTP server on 127.0.0.1 that answers
// /api/device/, /api/domain/remote, /api/server/short/A/ and /api/payment/v2/A/ from a server data file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.AesUtil;
import org.strongswan.android.utils.SignUtils;

/**
 * The data file (JSON) holds:
 * <pre>
 * { "clientKey": "16-char AES key",
 *   "servers": [ { short server keys as the app reads them ("sn","sip","scc","scity","sd","st","sp","pt",
 *                  "a","p" plain password, weights ...), optional "packages": [..] it is limited to } ],
 *   "device":  { "serverCountry": "..", "networkType": "..", "forceUpdatePackages": [..], "updateMessage": "..",
 *                "blockedCountries": [..] },
 *   "remote":  { HaloServerRemote fields; serverDomain defaults to this server's own address },
 *   "purchases": [ { "purchaseToken": "..", "productId": "..", "expiryTimeMillis": 0 } ] }
 * </pre>
 * Answers are {"code": 200, "message": .., "body": .., "data": ..}; the server list's body is the
 * clientKey its passwords are encrypted with (AES/CBC/PKCS5, the app's AesUtil IV), encoded with SignUtils.getEData.
 */
public class BackendServer {

    /** Base64 PKCS#8 private half of the RSA pair whose public half SignUtils.getPublicKey() gives. */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMt9T9VuH8K/05kJpjvhhV4Ryofx8TbNAlz+P8b4+lpuXrmN6CqGa5O3EIQUBCINeee8SBPSMP+eC2R5kVuTQkJRoiblC1pwZ3l+ChKABCNEuxeCwB6GlfH3yzwa3b2KLRR4Ot6lu4z6dVSX7IYAIZngPLr3yjXBE/QLOem+HWPhAgMBAAECgYEAnz5utnDazBZAajgh7iSbsTUtENwmz6L54XpawMRhb1mGKaHC+Vx+XXfapfHgFiIDr3Up1tEb5T5yXevA9DA2nbbDDd45gwgDxN1M8AN5Z4OHZW4JUneBhf2h42M4LK83u7wsQVfX19Ry+RXj3kCaC0jX/03kjTnxH5fPbuLrVwECQQD7qSnnt+sX7iNjcMRcQIBxNRC+5snmOZ0oJ+VfwMXMDTZHsV7Gu1oQRKlxB8qJN2k2T1VOBjpcnXIX0URKv7GxAkEAzv+E3L6PxyHGlmEncYKPyfhgmGEJlvtNvgiXdduneiNOrIbGy4r8FN5bEtzdbKkms4ZNM0SDVDgBkwR2ieGxMQJAbItzKqG2QdUR6HMcDpo3jBySQ3Sxwp44/bfvhBRWfAN61QNY2Ki4WOn0l27/2Z1PwQAI0CV5iLbUHhfBt+fkkQJAUd1ub1sSQ+AQySKNVfAb6/XGRh2CjGrBGVoOhLclakGSeNsovhEulxZFkJU3ISVYwAFqgM8k3Wb1AG7wbqGK0QJBAMebwDHN/+GkIUrh4cSxE/79ApmPCr2Wece+zy5ftKRvgfMqjtr/RrATw0lsZDpzXTSbMYTRxcBMhYFdTBLSMrg=";

    private final HttpServer server;
    private final JsonObject data;

    private BackendServer(JsonObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/device/", this::device);
        server.createContext("/api/domain/remote", this::remote);
        server.createContext("/api/server/short/A/", this::shortServers);
        server.createContext("/api/payment/v2/A/", this::payment);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Serves the data file on 127.0.0.1 (port 0 picks a free one). */
    public static BackendServer start(File dataFile, int port) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        return new BackendServer(JsonParser.parseString(text).getAsJsonObject(), port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BackendServer DATA_FILE [PORT]");
            System.exit(2);
        }
        BackendServer backend = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend stand-in on " + backend.url());
    }

    // ---- handlers ----

    private void device(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonObject device = section("device");
        String packageName = params.getOrDefault("packageName", "");
        String country = params.getOrDefault("simCountryCode", "");
        if (country.isEmpty()) {
            country = params.getOrDefault("deviceCountry", "");
        }
        if (contains(device.get("forceUpdatePackages"), packageName)) {
            answer(exchange, 401, string(device, "updateMessage", "update required"), null, null);
            return;
        }
        if (contains(device.get("blockedCountries"), country)) {
            answer(exchange, 403, "service not available in " + country, country, null);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("country", country);
        result.addProperty("networkType", string(device, "networkType", "wifi"));
        result.addProperty("networkIp", exchange.getRemoteAddress().getAddress().getHostAddress());
        result.addProperty("point", 0);
        result.addProperty("packageName", packageName);
        result.addProperty("serverTime", System.currentTimeMillis());
        result.addProperty("serverCountry", string(device, "serverCountry", ""));
        answer(exchange, 200, "success", null, result);
    }

    private void remote(HttpExchange exchange) throws IOException {
        JsonObject remote = section("remote").deepCopy();
        if (!remote.has("serverDomain")) {
            remote.addProperty("serverDomain", url() + "," + url());
        }
        answer(exchange, 200, "success", null, remote);
    }

    /**
     * Servers of the protocols asked in the request's key (and, with serverIp, that address), passwords
     * encrypted; the clientKey goes out encoded with SignUtils.getEData.
     */
    private void shortServers(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        List<String> protocols;
        try {
            protocols = Arrays.asList(decryptKey(params.getOrDefault("key", "")).split(","));
        } catch (Exception e) {
            answer(exchange, 400, "bad key: " + e, null, null);
            return;
        }
        String serverIp = params.get("serverIp");
        String packageName = params.getOrDefault("packageName", "");
        String key = string(data, "clientKey", "");
        JsonArray list = new JsonArray();
        JsonElement servers = data.get("servers");
        if (servers != null && servers.isJsonArray()) {
            for (JsonElement element : servers.getAsJsonArray()) {
                JsonObject server = element.getAsJsonObject().deepCopy();
                String protocol = string(server, "pt", "VM");
                if (!protocols.contains(protocol)) continue;
                if (serverIp != null && !serverIp.isEmpty() && !serverIp.equals(string(server, "sip", ""))) continue;
                if (server.has("packages") && !contains(server.get("packages"), packageName)) continue;
                server.remove("packages");
                if (server.has("p")) {
                    try {
                        server.addProperty("p", encrypt(server.get("p").getAsString(), key));
                    } catch (Exception e) {
                        answer(exchange, 500, "cannot encrypt: " + e, null, null);
                        return;
                    }
                }
                list.add(server);
            }
        }
        answer(exchange, 200, "success", SignUtils.getEData(key), list);
    }

    /** A purchase is accepted when its token is in the data file and not expired. */
    private void payment(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String token = params.getOrDefault("purchaseToken", "");
        JsonElement purchases = data.get("purchases");
        if (purchases != null && purchases.isJsonArray()) {
            for (JsonElement element : purchases.getAsJsonArray()) {
                JsonObject purchase = element.getAsJsonObject();
                if (token.equals(string(purchase, "purchaseToken", null))
                        && purchase.has("expiryTimeMillis") && purchase.get("expiryTimeMillis").getAsLong() > System.currentTimeMillis()) {
                    answer(exchange, 200, "success", null, purchase);
                    return;
                }
            }
        }
        answer(exchange, 404, "unknown purchase", null, null);
    }

    // ---- helpers ----

    /** Encrypts as the app's AesUtil decrypts: AES/CBC/PKCS5Padding, key bytes, AesUtil's IV, Base64. */
    static String encrypt(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), new IvParameterSpec(AesUtil.ivText.getBytes()));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** The request's key: the asked protocols, RSA-encrypted with SignUtils.getPublicKey(), Base64. */
    static String decryptKey(String key) throws Exception {
        byte[] keyBytes = Base64.getDecoder().decode(PRIVATE_KEY);
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] sealed = Base64.getDecoder().decode(key);
        return new String(cipher.doFinal(sealed), StandardCharsets.UTF_8);
    }

    private JsonObject section(String name) {
        JsonElement element = data.get(name);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject object, String name, String def) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? def : element.getAsString();
    }

    private static boolean contains(JsonElement array, String value) {
        if (array == null || !array.isJsonArray()) return false;
        for (JsonElement element : array.getAsJsonArray()) {
            if (element.getAsString().equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** Query parameters, and for POST the form fields too. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** HTTP status 200 carries the result; any other status is sent as that status with the message. */
    private static void answer(HttpExchange exchange, int status, String message, String body, JsonElement result) throws IOException {
        JsonObject json = new JsonObject();
        json.addProperty("code", status);
        json.addProperty("message", message);
        if (body != null) json.addProperty("body", body);
        json.add("data", result == null ? JsonNull.INSTANCE : result);
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
