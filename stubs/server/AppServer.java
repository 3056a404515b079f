// Stand-in for the brands' app servers, which can't be had here: one small HTTP server (JDK only)
// that answers the app's requests from the data files under stubs/ and records what it is sent.
//   java stubs/server/AppServer.java PORT [STUBS_DIR]
// data/apps/<appId>.json  the app data of each known app id ("${server}" becomes this server's URL)
// data/accounts.txt       builder/manager logins: "login password managedAppId token" a line
// web/                    the web pages and splash images; a POST's fields are echoed into the page
// run/                    what the server records: installs.txt and tokens.txt
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppServer {
    private final File root;

    private AppServer(File root) {
        this.root = root;
    }

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        final AppServer app = new AppServer(root);
        server.createContext("/", exchange -> {
            try {
                app.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                app.send(exchange, 500, "text/plain", "0".getBytes());
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs"));
        System.out.println("App server on http://localhost:" + args[0]);
    }

    static Map<String, String> form(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        String action = query.get("action");
        if (action == null) {
            page(exchange, path.replaceFirst("^/web/[^/]*/", "/"), form(body));
            return;
        }
        String appId = String.valueOf(query.get("appId"));
        File app = new File(root, "data/apps/" + appId.replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
        switch (action) {
            case "androidInstall":
                text(exchange, app.isFile() && record("installs.txt", appId + " " + query.get("uuid")) ? "1" : "0");
                break;
            case "registerToken":
                text(exchange, app.isFile() && record("tokens.txt", appId + " " + query.get("uuid") + " " + query.get("token")) ? "1" : "0");
                break;
            case "appData":
                text(exchange, app.isFile() ? read(app).replace("${server}", "http://" + exchange.getRequestHeaders().getFirst("Host")) : "0");
                break;
            case "login":
                text(exchange, login(form(body)));
                break;
            case "setExpressCheckout":
            case "doExpressCheckoutPayment":
            case "cancel":
                page(exchange, "/" + action + ".html", query);
                break;
            default:
                text(exchange, "0");
        }
    }

    private String login(Map<String, String> fields) throws IOException {
        for (String line : read(new File(root, "data/accounts.txt")).split("\n")) {
            String[] account = line.trim().split("\\s+");
            if (account.length == 4 && account[0].equals(fields.get("login")) && account[1].equals(fields.get("password"))) {
                return "{\"appId\":\"" + account[2] + "\",\"token\":\"" + account[3] + "\"}";
            }
        }
        return "0";
    }

    private boolean record(String file, String line) throws IOException {
        File records = new File(root, "run");
        records.mkdirs();
        Files.write(new File(records, file).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return true;
    }

    /** A file of web/; the given fields are listed in an HTML page, before its end. */
    private void page(HttpExchange exchange, String path, Map<String, String> fields) throws IOException {
        File file = new File(root, "web" + path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "0".getBytes());
            return;
        }
        if (!path.endsWith(".html")) {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
            return;
        }
        StringBuilder echo = new StringBuilder("<ul id=\"fields\">");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            echo.append("<li>").append(escape(field.getKey())).append('=').append(escape(field.getValue())).append("</li>");
        }
        String html = read(file).replace("</body>", echo + "</ul></body>");
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(File file) throws IOException {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    private void text(HttpExchange exchange, String text) throws IOException {
        send(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
