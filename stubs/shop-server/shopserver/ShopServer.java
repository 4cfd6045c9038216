// Stand-in for the shop's server (shop-server.example, shop-api.example, shop-testserver.example),
// which can't be had here: serves the JSON API under /shoppingapp/ that the app calls, from its
// own state and the pages in stubs/shop-server/pages.txt, over http on 127.0.0.1:80 and https on
// 127.0.0.1:443; accounts and sessions over https only. The names reach it through the hosts file
// and the certificate that the build makes and hands to the test JVM (pom.xml). Started
// in-process by the tests and the launcher.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's /shoppingapp/ requests from in-memory state: pages read once from the data
 * file, plus accounts, sessions and device tokens that last only as long as the instance. Both
 * listeners pass every exchange to the one synchronized handle, which merges query and form
 * fields, picks the operation from the last path segment and replies with a JSON string built by
 * json. Account and session operations refuse plain http by falling through to 404. The
 * constructor binds and starts both ports before start returns; stop closes them, and the two
 * accessors give tests copies of the state.
 */
public class ShopServer {

    private final HttpServer http;
    private final HttpsServer https;
    /** page id to {title, content}, in the data file's order */
    private final Map<String, String[]> pages = new LinkedHashMap<>();
    /** email (or "facebook:" and the Facebook token) to {customer id, password, name} */
    private final Map<String, String[]> accounts = new HashMap<>();
    /**
     * Every device_token received, in arrival order and with duplicates kept; a request without
     * one adds an empty string.
     */
    private final List<String> deviceTokens = new ArrayList<>();
    /** the token ids of the sessions that are logged in */
    private final Set<String> sessions = new HashSet<>();
    /**
     * newAccount pre-increments this, so the first account gets id 1001 and the next 1002.
     */
    private int lastCustomerId = 1000;

    /** Starts the stand-in; call it once Robolectric has installed Conscrypt (in a test, not before the class). */
    public static ShopServer start() throws Exception {
        // The constructor reads the pages and binds both ports, so a missing data file, a port
        // that cannot be bound or an unreadable key store throws from here.
        return new ShopServer();
    }

    private ShopServer() throws Exception {
        // The path is relative to the working directory; split with limit 3 keeps any further '|'
        // in the content, so "7|About|a|b" gives id 7, title About, content "a|b".
        for (String line : Files.readAllLines(Paths.get("stubs/shop-server/pages.txt"), StandardCharsets.UTF_8)) {
            String[] page = line.split("\\|", 3);
            // A repeated id replaces the earlier title and content but keeps its first place in
            // the LinkedHashMap's order.
            if (!line.startsWith("#") && page.length == 3)
                pages.put(page[0], new String[] {page[1], page[2]});
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/shoppingapp/", this::handle);
        http.start();

        // The certificate for the three names is the one the test JVM trusts
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        // The trust store is loaded as a key store, so it must also hold the certificate's private
        // key under the same password used for KeyManagerFactory.init.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keys, password);
        // Taking TLS from the Conscrypt provider is why start must wait until Robolectric has
        // installed it; null trust managers and random source use the defaults.
        SSLContext tls = SSLContext.getInstance("TLS", "Conscrypt");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/shoppingapp/", this::handle);
        https.start();
    }

    /**
     * A delay of 0 closes both listeners without waiting for exchanges in progress.
     */
    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /** The device tokens registered so far. */
    public synchronized List<String> deviceTokens() {
        // Callers get a copy, so reading it while requests arrive cannot disturb the live list.
        return new ArrayList<>(deviceTokens);
    }

    /** The token ids of the sessions that are logged in. */
    public synchronized Set<String> sessions() {
        return new HashSet<>(sessions);
    }

    /**
     * One request runs at a time across both ports; the query is parsed before the body, so a body
     * field overrides a query field of the same name.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), in);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), in);
        String path = exchange.getRequestURI().getPath();
        String reply;
        // Only the last segment counts, so /shoppingapp/x/api_pages.php also reaches
        // api_pages.php.
        String page = path.substring(path.lastIndexOf('/') + 1);
        // Accounts and sessions: plain http finds no such page
        if (!(exchange instanceof HttpsExchange) && page.matches("api_(create_account|login|facebook_login|logout)\\.php"))
            page = "";
        switch (page) {
            case "api_register_device_token.php":
                deviceTokens.add(in.getOrDefault("device_token", ""));
                reply = json("code", "success", "replymessage", "Device registered.");
                break;
            case "api_pages.php":
                // With pages_id the reply holds that one page, otherwise the menu of all pages.
                reply = in.containsKey("pages_id") ? page(in.get("pages_id")) : menu();
                break;
            case "api_create_account.php":
                reply = createAccount(in);
                break;
            case "api_login.php":
                reply = login(in);
                break;
            case "api_facebook_login.php":
                reply = facebookLogin(in);
                break;
            case "api_logout.php":
                // An unknown or absent tokenid still gets the success reply.
                sessions.remove(in.get("tokenid"));
                reply = json("code", "success", "replymessage", "You are logged out.");
                break;
            default:
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The byte length, not the character count, is sent, so non-ASCII text keeps a correct
        // Content-Length.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String menu() {
        List<String> links = new ArrayList<>();
        for (Map.Entry<String, String[]> page : pages.entrySet())
            links.add(json("menu_pageid", page.getKey(), "menu_title", page.getValue()[0]));
        // One page "7" titled About gives
        // {"main_info_link":[{"menu_pageid":"7","menu_title":"About"}]}.
        return "{\"main_info_link\":[" + String.join(",", links) + "]}";
    }

    private String page(String id) {
        String[] page = pages.get(id);
        // An unknown id gives {"page":[]}.
        return "{\"page\":[" + (page == null ? ""
                : json("page_id", id, "page_title", page[0], "page_content", page[1])) + "]}";
    }

    private String createAccount(Map<String, String> in) {
        String email = in.getOrDefault("email_address", "");
        String password = in.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty())
            return json("code", "error", "replymessage", "Email address and password are required.");
        // Emails match exactly, so case differences make separate accounts.
        if (accounts.containsKey(email))
            return json("code", "error", "replymessage", "An account already exists for " + email + ".");
        // No session is opened here; the client gets only cusid and needs a login for a token_id.
        String id = newAccount(email, password, in.get("firstname") + " " + in.get("lastname"));
        return json("code", "success", "title", "Create Account", "cusid", id,
                "replymessage", "Your account has been created.");
    }

    private String login(Map<String, String> in) {
        String[] account = accounts.get(in.getOrDefault("email_address", ""));
        // An unknown email and a wrong password give the same reply.
        if (account == null || !account[1].equals(in.get("password")))
            return json("code", "error", "replymessage", "Wrong email address or password.");
        // Each successful login adds a fresh random session; earlier sessions of the account stay
        // logged in.
        return json("code", "success", "cusid", account[0], "token_id", newSession(),
                "replymessage", "Welcome back, " + account[2] + "!");
    }

    private String facebookLogin(Map<String, String> in) {
        String email = in.getOrDefault("email_address", "");
        // With no email, token abc keys the account as "facebook:abc"; the same key later finds
        // the same customer id.
        String key = email.isEmpty() ? "facebook:" + in.get("facebook_token") : email;
        String[] account = accounts.get(key);
        // An existing account keeps its stored password and name; only a new one takes password
        // and full_name from the request.
        String id = account != null ? account[0] : newAccount(key, in.get("password"), in.get("full_name"));
        return json("title", "Facebook Login", "cusid", id, "token_id", newSession(),
                "replymessage", "Welcome, " + in.get("full_name") + "!");
    }

    private String newSession() {
        String token = UUID.randomUUID().toString();
        sessions.add(token);
        return token;
    }

    private String newAccount(String key, String password, String name) {
        String id = String.valueOf(++lastCustomerId);
        accounts.put(key, new String[] {id, password, name});
        return id;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            // Splitting at the first '=' lets a value contain '=', so "x=a=b" gives x the value
            // "a=b", and a bare "b" gives b an empty value.
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder also turns '+' into a space; a later pair with the same name overwrites
            // an earlier one.
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A JSON object of the given names and string values. */
    private static String json(String... namesAndValues) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i++) {
            // Index 0 takes no separator, odd indexes a colon and even ones a comma, so
            // json("a","1","b","2") gives {"a":"1","b":"2"}; every value is a string, ids
            // included.
            out.append(i == 0 ? "" : i % 2 == 1 ? ":" : ",").append('"');
            for (char c : namesAndValues[i].toCharArray()) {
                if (c == '"' || c == '\\')
                    out.append('\\').append(c);
                else if (c < 0x20)
                    out.append(String.format("\\u%04x", (int) c));
                else
                    out.append(c);
            }
            out.append('"');
        }
        return out.append('}').toString();
    }
}
