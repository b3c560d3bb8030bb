/*
 * Stand-in for the app's config server and the two IP look-up services (ipinfo, geoip), which can't
 * be had here. Run as `java stubs/ConfigServer.java PORT`; the app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the request line holds the full URL.
 *
 *   http://ipinfo.io/json, http://geoip.nekudo.com/api/  {"ip": the caller's address}
 *   /api/cfg?productId=P             the config stored for P in stubs/data.json ("cfg"), else 404
 *   /api/misc/clientevent (POST)     keeps the posted client info, answers {"count": how many it holds}
 *   /androidpluginapi/get?productId=P  the plugin info stored for P ("plugin"), else 404
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ConfigServer {

    private static final List<String> clientEvents = new ArrayList<>();
    private static String data;

    public static void main(String[] args) throws IOException {
        data = new String(Files.readAllBytes(Paths.get(ConfigServer.class.getProtectionDomain().getCodeSource()
                .getLocation().getPath()).resolveSibling("data.json")), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ConfigServer::handle);
        server.start();
        System.out.println("config server stand-in on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        String path = uri.getPath();
        String productId = query(uri, "productId");
        String body = null;
        if ("ipinfo.io".equals(host) && path.equals("/json") || "geoip.nekudo.com".equals(host) && path.equals("/api/")) {
            body = "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        } else if (path.equals("/api/cfg")) {
            body = member(member(data, "cfg"), productId);
        } else if (path.equals("/api/misc/clientevent") && exchange.getRequestMethod().equals("POST")) {
            synchronized (clientEvents) {
                clientEvents.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = "{\"count\":" + clientEvents.size() + "}";
            }
        } else if (path.equals("/androidpluginapi/get")) {
            body = member(member(data, "plugin"), productId);
        }
        System.out.println(exchange.getRequestMethod() + " " + uri + (body == null ? " -> 404" : " -> 200"));
        byte[] bytes = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String query(URI uri, String name) {
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** The raw text of the value of a key of the given JSON object, or null when it has none. */
    private static String member(String object, String key) {
        if (object == null || key == null) {
            return null;
        }
        int depth = 0;
        for (int i = 0; i < object.length(); i++) {
            char c = object.charAt(i);
            if (c == '"') {
                int end = object.indexOf('"', i + 1);
                String name = object.substring(i + 1, end);
                i = end;
                int colon = skipSpace(object, end + 1);
                if (depth == 1 && object.charAt(colon) == ':' && name.equals(key)) {
                    int start = skipSpace(object, colon + 1);
                    return object.substring(start, valueEnd(object, start));
                }
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            }
        }
        return null;
    }

    private static int skipSpace(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    private static int valueEnd(String text, int start) {
        int depth = 0;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                i = text.indexOf('"', i + 1);
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    return i;
                }
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return text.length();
    }
}
