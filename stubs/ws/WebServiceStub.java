/*
 * Local stand-in for the app's web service (and for Mixpanel's endpoints), for development and
 * tests only; nothing leaves the machine. A JDK-only HTTP server on 127.0.0.1 that keeps users in
 * memory and really checks them.
 *
 * Run: java stubs/ws/WebServiceStub.java [port]   (default 8089)
 *
 * Requests (as built by WSAPIConsts): GET <controller>/<action>/<param>/..., or POST with a JSON body.
 *   POST users/create_user           body {"email","password"(SHA-256 hex),"name","language","gender",
 *                                    "surgeryDate","metricMeasurement","deviceId"}: "1" + user, "2" if the email exists
 *   GET  users/user_login/<email>/<sha256>: "1" + user, "3" unknown email, "4" wrong password
 *   GET  users/activation_request/<email>: "1" known email, "5" otherwise
 *   POST users/update_user           body as create_user without password: "1", "3" unknown email
 *   POST products/add_many_products  body: the uploaded products, kept; "1"
 *   /track, /engage, /groups: 1    /decide: {}    (Mixpanel)
 *   GET  /stub/last                  what was last received per path: {"<controller>/<action>":{"params":[...],"body":...}}
 * Replies: {"response":"<code>"}, on success with the user: {"response":"1","0":{"User":{...}}}.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebServiceStub {

    // "key": "string" or "key": bare token (true, 12, null); values kept as raw JSON tokens
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}\\]\\s]+)");

    private static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private static final List<String> products = new ArrayList<>();
    private static final Map<String, String> last = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WebServiceStub::handle);
        server.start();
        System.out.println("WebServiceStub listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // The raw path keeps encoded slashes inside one segment, because segments are decoded only
        // after splitting.
        String path = ex.getRequestURI().getRawPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (path.matches("/(track|engage|groups)(/.*)?")) {
            reply = "1";
        } else if (path.matches("/decide(/.*)?")) {
            reply = "{}";
        } else if (path.equals("/stub/last")) {
            reply = "{" + String.join(",", last.values()) + "}";
        } else {
            List<String> segs = new ArrayList<>();
            for (String s : path.substring(1).split("/")) {
                segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            // With fewer than two segments the route is the whole raw path, which matches no case
            // and gives 404.
            String route = segs.size() > 1 ? segs.get(0) + "/" + segs.get(1) : path;
            List<String> params = segs.size() > 2 ? segs.subList(2, segs.size()) : List.of();
            // Each entry is already a "key":{...} fragment, so /stub/last only has to join the
            // values in braces. A repeated route replaces its entry.
            last.put(route, quote(route) + ":{\"params\":[" + String.join(",", params.stream().map(WebServiceStub::quote).toList())
                    + "],\"body\":" + (body.startsWith("{") || body.startsWith("[") ? body : quote(body)) + "}");
            reply = route(route, params, body);
        }
        int status = reply == null ? 404 : 200;
        // An unknown route replies 404 with code "5". No reply is empty, so bytes[0] below always
        // exists.
        byte[] bytes = (reply == null ? response("5") : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", bytes[0] == '{' ? "application/json" : "text/plain");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String route(String route, List<String> params, String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(body);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        // A missing email becomes "". Only create_user and update_user use this body email.
        String email = unquote(fields.getOrDefault("email", "\"\""));
        Map<String, String> user = users.get(email);
        switch (route) {
            case "users/create_user":
                if (email.isEmpty() || !fields.containsKey("password")) {
                    return response("5");
                }
                if (user != null) {
                    return response("2");
                }
                // Stores every field as a raw token, including the quoted password hash, which
                // login unquotes to compare.
                users.put(email, fields);
                return withUser(fields);
            case "users/user_login":
                // Login reads the email from the path, not the body, already URL-decoded.
                user = params.isEmpty() ? null : users.get(params.get(0));
                if (user == null) {
                    return response("3");
                }
                // A missing hash segment counts as a wrong password.
                if (params.size() < 2 || !unquote(user.get("password")).equals(params.get(1))) {
                    return response("4");
                }
                return withUser(user);
            case "users/activation_request":
                return response(!params.isEmpty() && users.containsKey(params.get(0)) ? "1" : "5");
            case "users/update_user":
                if (user == null) {
                    return response("3");
                }
                // Updates never change the password. Any other field, even a new one, overwrites
                // or extends the stored user.
                fields.remove("password");
                user.putAll(fields);
                return response("1");
            case "products/add_many_products":
                products.add(body);
                return response("1");
            default:
                return null;
        }
    }

    /**
     * Values are raw JSON tokens, so strings keep their quotes. The password is always left out.
     */
    private static String withUser(Map<String, String> user) {
        List<String> entries = new ArrayList<>();
        user.forEach((k, v) -> {
            if (!k.equals("password")) {
                entries.add(quote(k) + ":" + v);
            }
        });
        return "{\"response\":\"1\",\"0\":{\"User\":{" + String.join(",", entries) + "}}}";
    }

    private static String response(String code) {
        return "{\"response\":\"" + code + "\"}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String unquote(String token) {
        // drops the quotes and the backslash of simple escapes such as \/ and \"
        return token.startsWith("\"") ? token.substring(1, token.length() - 1).replaceAll("\\\\(.)", "$1") : token;
    }
}
