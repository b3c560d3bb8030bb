/*
 * Stand-in for the app's config server and the two IP look-up services (ipinfo, geoip), which can't
 * be had here. Run as `java stubs/ConfigServer.java PORT`; the app reaches it as its HTTP proxy
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the request line holds the full URL.
 *
 *   http://ipinfo.io/json, http://geoip.nekudo.com/api/  {"ip": the caller's address}
 *   /api/cfg?productId=P             the config stored for P in stubs/data/cfg/P.json, else 404
 *   /api/misc/clientevent (POST)     keeps the posted client info, answers {"count": how many it holds}
 *   /androidpluginapi/get?productId=P  the plugin info in stubs/data/plugin/P.json, else 404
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
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ConfigServer {

    private static final List<String> clientEvents = new ArrayList<>();
    private static Path data;

    public static void main(String[] args) throws IOException {
        data = Paths.get(ConfigServer.class.getProtectionDomain().getCodeSource().getLocation().getPath())
                .resolveSibling("data");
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
            // Answers with only the ip field, the caller's address as this server sees it.
            // ipinfo.io's /json also returns fields such as city, region and country, and its ip
            // is the caller's public address.
            body = "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}";
        } else if (path.equals("/api/cfg")) {
            body = stored("cfg", productId);
        } else if (path.equals("/api/misc/clientevent") && exchange.getRequestMethod().equals("POST")) {
            synchronized (clientEvents) {
                clientEvents.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = "{\"count\":" + clientEvents.size() + "}";
            }
        } else if (path.equals("/androidpluginapi/get")) {
            body = stored("plugin", productId);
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

    /** The JSON stored in stubs/data/KIND/PRODUCT.json, or null when there is none. */
    private static String stored(String kind, String productId) throws IOException {
        if (productId == null || !productId.matches("[A-Za-z0-9_.]+")) {
            return null;
        }
        Path file = data.resolve(kind).resolve(productId + ".json");
        return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
    }
}
