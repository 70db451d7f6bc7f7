/*
 * Stand-in for the operator's middleware server, which can't be had here. Serves the JSON files of
 * a data folder and renews the tokens it knows. Plain JDK; start it with
 *   java stubs/server/StubServer.java PORT DATA_FOLDER
 * Paths: GET /providers?q=text (providers.json, names containing text), GET /providers/NAME/channels,
 * GET /vod, GET /vod/NAME (each the file PATH.json), GET /images/FILE (a size suffix such as
 * _640_360 is ignored), POST /auth/renew {"token": "..."} (known tokens are the lines of
 * tokens.txt, and each token it hands out).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern TOKEN = Pattern.compile("\"token\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");

    public static HttpServer start(int port, Path data) throws IOException {
        Path root = data.toAbsolutePath().normalize();
        Set<String> tokens = ConcurrentHashMap.newKeySet();
        tokens.addAll(Files.readAllLines(root.resolve("tokens.txt")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
                if (path.equals("/auth/renew")) {
                    Matcher token = TOKEN.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    if (!token.find() || !tokens.contains(token.group(1))) {
                        send(exchange, 401, "{\"error\":\"unknown token\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                        return;
                    }
                    String renewed = UUID.randomUUID().toString();
                    tokens.add(renewed);
                    String body = "{\"token\":\"" + renewed + "\",\"expiration\":\"" + java.time.Instant.now().plusSeconds(86400) + "\"}";
                    send(exchange, 200, body.getBytes(StandardCharsets.UTF_8), "application/json");
                    return;
                }
                boolean image = path.startsWith("/images/");
                Path file = root.resolve(image ? path.substring(1).replaceAll("_\\d+_\\d+$", "") : path.substring(1) + ".json").normalize();
                if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                    send(exchange, 404, new byte[0], "text/plain");
                } else if (path.equals("/providers")) {
                    send(exchange, 200, filter(Files.readString(file), query(exchange, "q")).getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    send(exchange, 200, Files.readAllBytes(file), image ? "image/png" : "application/json");
                }
            }
        });
        server.start();
        return server;
    }

    /** The objects of a JSON array whose "name" contains the text, ignoring case. */
    static String filter(String array, String text) {
        StringBuilder out = new StringBuilder("[");
        Matcher object = OBJECT.matcher(array);
        while (object.find()) {
            Matcher name = NAME.matcher(object.group());
            if (name.find() && name.group(1).toLowerCase().contains(text.toLowerCase())) {
                out.append(out.length() > 1 ? "," : "").append(object.group());
            }
        }
        return out.append("]").toString();
    }

    static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) return URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8);
        }
        return "";
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Stub server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[1]);
    }
}
