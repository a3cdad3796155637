// Stand-in for the account server behind TvApp.serverUrl: users and sessions in memory, answering
// the REST paths that the app calls. It sends no mail, and coins come only from addCoins.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer {
    static class User {
        String password;
        String email;
        boolean emailVerified;
        int coins;
        String subscriptionName = "";
        String subscriptionId = "";
        long expiresAt;
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final HttpServer http;

    /** Listens on 127.0.0.1 at port, or a free port for 0. */
    public AccountServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addCoins(String email, int coins) {
        users.get(email).coins += coins;
    }

    private String newSession(User user) {
        String token = "r:" + UUID.randomUUID();
        sessions.put(token, user);
        return token;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("error", message);
        return error;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject in = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        // Only the session header is read and no application id is checked, whereas Parse Server
        // answers 403 to a request that carries no X-Parse-Application-Id.
        String token = exchange.getRequestHeaders().getFirst("X-Parse-Session-Token");
        User session = token == null ? null : sessions.get(token);
        JsonObject out = new JsonObject();
        int status = 200;
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/users")) {
            String email = in.get("username").getAsString();
            if (users.containsKey(email)) {
                status = 400;
                out = error(202, "Account already exists for this username.");
            }
            else {
                User user = new User();
                user.password = in.get("password").getAsString();
                user.email = in.get("email").getAsString();
                users.put(email, user);
                status = 201;
                out.addProperty("sessionToken", newSession(user));
            }
        }
        else if (path.equals("/functions/login")) {
            User user = users.get(in.get("username").getAsString());
            if (user == null || !user.password.equals(in.get("password").getAsString())) {
                status = 400;
                out = error(101, "Invalid username/password.");
            }
            else {
                // A new login ends the user's other sessions.
                sessions.values().removeIf(u -> u == user);
                // The token is sent at the top level of the reply, whereas Parse Server wraps what
                // a cloud function returns in a result field.
                out.addProperty("sessionToken", newSession(user));
            }
        }
        else if (path.equals("/requestPasswordReset") || path.equals("/verificationEmailRequest")) {
            String email = in.get("email").getAsString();
            if (users.values().stream().noneMatch(u -> u.email.equals(email))) {
                status = 400;
                out = error(205, "No user found with email " + email + ".");
            }
        }
        else if (session == null) {
            status = 400;
            out = error(209, "Invalid session token");
        }
        else if (path.equals("/users/me")) {
            out.addProperty("email", session.email);
            out.addProperty("emailVerified", session.emailVerified);
            out.addProperty("coins", session.coins);
            out.addProperty("subscriptionName", session.subscriptionName);
            out.addProperty("subscriptionId", session.subscriptionId);
            out.addProperty("expiresAt", session.expiresAt);
        }
        else if (path.equals("/logout"))
            sessions.remove(token);
        else if (path.equals("/functions/redeem")) {
            int coin = in.get("coin").getAsInt();
            if (session.coins < coin) {
                status = 400;
                out = error(141, "Not enough coins.");
            }
            else {
                session.coins -= coin;
                session.subscriptionName = in.get("sku").getAsString();
                session.subscriptionId = UUID.randomUUID().toString();
                session.expiresAt = System.currentTimeMillis() + (in.get("type").getAsInt() == 1 ? 365L : 30L) * 86400000L;
            }
        }
        else if (!path.equals("/sessions/me")) {
            status = 404;
            out = error(404, "Not found");
        }
        byte[] reply = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(reply);
        }
    }
}
