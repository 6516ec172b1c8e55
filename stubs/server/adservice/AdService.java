/*
 * Stand-in for the app's ad service at adservice.example, which can't be had here: a plain
 * stand-in, not the service. It serves the two endpoints the splash POSTs `packagename` to, on
 * the JDK's own HTTP server, with the ad settings read from a tab-separated file (stubs/adservice.tsv:
 * a header line of keys, then one line a package) and download counts kept in memory.
 * Run: java stubs/server/adservice/AdService.java [port, 80] [data file, stubs/adservice.tsv]
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdService {

    private static final String PATH = "/prank_adservice/";

    private final Map<String, String[]> adsByPackage = new HashMap<>();
    private final String[] keys;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/adservice.tsv");
        start(port, data);
        System.out.println("ad service stand-in on 127.0.0.1:" + port + ", data from " + data);
    }

    public static AdService start(int port, Path data) throws IOException {
        return new AdService(port, Files.readAllLines(data, StandardCharsets.UTF_8));
    }

    private AdService(int port, List<String> lines) throws IOException {
        keys = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) {
                String[] values = line.split("\t");
                adsByPackage.put(values[0], values);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH + "getalladswithadid.php", exchange -> reply(exchange, ads(packageName(exchange))));
        server.createContext(PATH + "updatedownloadcount.php", exchange -> {
            int count = downloads.merge(packageName(exchange), 1, Integer::sum);
            reply(exchange, "{\"success\":1,\"download_count\":" + count + "}");
        });
        server.start();
    }

    /* The downloads counted for a package so far. */
    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private String ads(String packageName) {
        String[] values = adsByPackage.get(packageName);
        if (values == null) {
            return "{\"success\":0}";
        }
        StringBuilder adData = new StringBuilder();
        for (int i = 2; i < keys.length; i++) {
            adData.append(i > 2 ? "," : "").append(quote(keys[i])).append(':').append(quote(values[i]));
        }
        return "{\"success\":1," + quote(keys[1]) + ":" + quote(values[1]) + ",\"ad_data\":{" + adData + "}}";
    }

    private static String packageName(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], StandardCharsets.UTF_8).equals("packagename")) {
                return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
