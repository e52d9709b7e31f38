package elnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

/**
 * Stand-in for the ELN server, which can't be had. It listens on 127.0.0.1 and answers each
 * request with the body seeded for its method and path; nothing is built in, so an unseeded path
 * answers 404. Every request the app sends is recorded for the run to read.
 *
 * Seeding: files under a seed folder, one per answer, at METHOD/path.json (e.g.
 * seed/POST/api/certification/login.json answers POST /api/certification/login), and at run time
 * PUT /__seed/METHOD/path[?status=N] with the answer as body. Records: GET /__requests gives a JSON
 * array of {method, path, query, body}; DELETE /__requests clears it.
 *
 * Run alone: java stubs/server/ElnServer.java [port] [seed folder]; it prints its root URL.
 */
public class ElnServer {

    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        ElnServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println(server.url());
    }

    public static ElnServer start(int port, Path seedDir) throws IOException {
        ElnServer s = new ElnServer();
        if (seedDir != null) {
            s.load(seedDir);
        }
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.setExecutor(Executors.newCachedThreadPool());
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void seed(String method, String path, int status, String body) {
        String key = method.toUpperCase() + " " + (path.startsWith("/") ? path : "/" + path);
        answers.put(key, body.getBytes(StandardCharsets.UTF_8));
        statuses.put(key, status);
    }

    private void load(Path dir) throws IOException {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                Path rel = dir.relativize(f);
                String path = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                seed(rel.getName(0).toString(), path.substring(0, path.length() - 5), 200,
                        new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("/__seed/")) {
            String rest = path.substring("/__seed/".length());
            int slash = rest.indexOf('/');
            int status = query != null && query.startsWith("status=") ? Integer.parseInt(query.substring(7)) : 200;
            seed(rest.substring(0, slash), rest.substring(slash), status, new String(body, StandardCharsets.UTF_8));
            reply(ex, 204, null);
            return;
        }
        if (path.equals("/__requests")) {
            synchronized (requests) {
                if (method.equals("DELETE")) {
                    requests.clear();
                    reply(ex, 204, null);
                } else {
                    reply(ex, 200, ("[" + String.join(",", requests) + "]").getBytes(StandardCharsets.UTF_8));
                }
            }
            return;
        }
        synchronized (requests) {
            requests.add("{\"method\":" + quote(method) + ",\"path\":" + quote(path) + ",\"query\":"
                    + (query == null ? "null" : quote(query)) + ",\"body\":" + quote(new String(body, StandardCharsets.UTF_8)) + "}");
        }
        String key = method + " " + path;
        byte[] answer = answers.get(key);
        if (answer == null) {
            reply(ex, 404, "{}".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(ex, statuses.get(key), answer);
        }
    }

    private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
