/*
 * Stand-in for the service's web API, which can't be had here: not the real server. It loads the
 * accounts of accounts.properties, keeps every change in memory while it runs, and answers each
 * call of the app from that state, in the API's own encoding (the other side of the app's
 * download.utils.Crypto). The tracking boxes are devices: a location request takes the box position
 * that the data file gives. JDK only, run as a single source file from the project's root:
 *
 *     java -Djavax.net.ssl.keyStore=... -Djavax.net.ssl.keyStorePassword=... \
 *         stubs/server/ApiServer.java [port, default 443] [data file]
 *
 * It listens on 127.0.0.1 over HTTPS, with the key and certificate of that key store (run.sh makes
 * them); the app's default host, www.service-host.example, is pointed at this machine in the hosts
 * file.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Entity;
import javax.swing.text.html.parser.ParserDelegator;

public class ApiServer {

    private static final String AUTHORIZATION = "Basic "
            + Base64.getEncoder().encodeToString("API_USER:API_PASSWORD".getBytes(StandardCharsets.US_ASCII));
    private static final String TOKEN_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern ENTITY = Pattern.compile("&(#?\\w+);");
    private static final String[] ADDRESS_FIELDS = { "title", "name", "address", "address_more", "city", "country", "zipcode", "phone" };

    /** table (account, user, address, request, settings) -> id -> field -> value */
    private final Map<String, Map<String, Map<String, String>>> mTables = new TreeMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private final DTD mEntities;

    ApiServer(Properties data) throws IOException {
        for (String key : data.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            mTables.computeIfAbsent(parts[0], table -> new TreeMap<>(Comparator.comparing(ApiServer::idOrder)))
                    .computeIfAbsent(parts[1], id -> new LinkedHashMap<>()).put(parts[2], data.getProperty(key));
        }
        new ParserDelegator();
        mEntities = DTD.getDTD("html32");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Properties data = new Properties();
        try (InputStreamReader reader = new InputStreamReader(
                new FileInputStream(args.length > 1 ? args[1] : "stubs/server/accounts.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        ApiServer api = new ApiServer(data);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", api::handle);
        server.start();
        System.out.println("Stand-in API server on 127.0.0.1:" + port);
    }

    private static String idOrder(String id) {
        return String.format("%12s", id);
    }

    private Map<String, Map<String, String>> table(String name) {
        return mTables.computeIfAbsent(name, table -> new TreeMap<>(Comparator.comparing(ApiServer::idOrder)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "").replaceFirst("^api_0_1/", "");
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        // The password is read from a POST body only, never from the address.
        params.remove("pw");
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
        }
        int status = 200;
        byte[] body;
        if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            body = plain(error("Authentification de l'application refusée."));
        } else {
            synchronized (this) {
                body = answer(path, params);
            }
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private byte[] answer(String path, Map<String, String> params) {
        if (path.equals("settings/get_settings")) {
            return plain(settings());
        }
        if (path.equals("user/login")) {
            return plain(login(params.get("e"), params.get("pw")));
        }
        // GET calls name the account e and t, POST calls email and token (but location's e and t).
        String email = params.containsKey("email") ? params.get("email") : params.get("e");
        String token = params.containsKey("token") ? params.get("token") : params.get("t");
        Map<String, String> account = null;
        for (Map.Entry<String, Map<String, String>> entry : table("account").entrySet()) {
            if (entry.getValue().get("email").equals(email)) {
                account = entry.getValue();
                account.put("id", entry.getKey());
            }
        }
        if (account == null || account.get("token") == null || !account.get("token").equals(token)) {
            Map<String, Object> error = error("Session expirée : veuillez vous reconnecter.");
            return account != null && account.get("private_token") != null && isEncrypted(path)
                    ? encrypt(json(error), account.get("private_token")) : plain(error);
        }
        String key = account.get("private_token");
        String user = params.get("u");
        List<String> users = Arrays.asList(account.get("users").split(","));
        switch (path) {
            case "user/get_infos":
                return encrypt(json(infos(account)), key);
            case "user/get_user_infos":
                return encrypt(json(users.contains(user) ? userInfos(table("user").get(user)) : error("Proche inconnu.")), key);
            case "address/get_address":
                return encrypt(json(account.get("id").equals(user) ? addresses(account.get("id")) : error("Client inconnu.")), key);
            case "user/set_infos":
                for (String field : new String[] { "firstname", "lastname", "phone1", "phone2", "civility", "birthday" }) {
                    account.put(field, decrypt(params.get(field), key));
                }
                return plain(success());
            case "address/add_address":
                Map<String, String> address = new LinkedHashMap<>();
                address.put("customer", account.get("id"));
                putAddressFields(address, params, key);
                table("address").put(nextId("address"), address);
                return plain(success());
            case "address/set_address":
            case "address/delete_address":
                String id = decrypt(params.get("id"), key);
                Map<String, String> stored = table("address").get(id);
                if (stored == null || !stored.get("customer").equals(account.get("id"))) {
                    return plain(error("Adresse inconnue."));
                }
                if (path.equals("address/set_address")) {
                    putAddressFields(stored, params, key);
                } else {
                    table("address").remove(id);
                }
                return plain(success());
            case "location/get_location":
                return plain(users.contains(user) ? locate(user) : error("Proche inconnu."));
            case "location/get_past_request":
                return plain(users.contains(user) ? pastRequests(user) : error("Proche inconnu."));
            case "user/send_sponsor":
                String sponsor = params.get("sponsor");
                if (sponsor == null || !EMAIL.matcher(sponsor).matches()) {
                    return plain(error("L'adresse e-mail de votre filleul n'est pas valide."));
                }
                String sponsored = account.get("sponsored");
                account.put("sponsored", sponsored == null ? sponsor : sponsored + "," + sponsor);
                Map<String, Object> reply = success();
                reply.put("message", "Votre invitation a bien été envoyée à " + sponsor + ".");
                return plain(reply);
            default:
                return plain(error("Service inconnu : " + path));
        }
    }

    private static boolean isEncrypted(String path) {
        return path.equals("user/get_infos") || path.equals("user/get_user_infos") || path.equals("address/get_address");
    }

    private Map<String, Object> settings() {
        Map<String, Map<String, String>> settings = table("settings");
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("deprecated", Integer.parseInt(settings.get("version").get("deprecated")));
        version.put("production", Integer.parseInt(settings.get("version").get("production")));
        Map<String, Object> android = new LinkedHashMap<>();
        android.put("base_url", settings.get("android").get("base_url"));
        android.put("version", version);
        android.put("messages", new LinkedHashMap<>(settings.get("messages")));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("android", android);
        return reply;
    }

    private Map<String, Object> login(String email, String password) {
        for (Map<String, String> account : table("account").values()) {
            if (account.get("email").equals(email) && account.get("password").equals(password)) {
                account.put("token", newToken(24));
                account.put("private_token", newToken(12));
                Map<String, Object> reply = success();
                reply.put("token", account.get("token"));
                reply.put("private_token", account.get("private_token"));
                return reply;
            }
        }
        return error("Adresse e-mail ou mot de passe incorrect.");
    }

    private String newToken(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(TOKEN_CHARACTERS.charAt(mRandom.nextInt(TOKEN_CHARACTERS.length())));
        }
        return token.toString();
    }

    private Map<String, Object> infos(Map<String, String> account) {
        Map<String, Object> reply = success();
        reply.put("id", account.get("id"));
        for (String field : new String[] { "register_date", "last_login" }) {
            reply.put(field, account.get(field));
        }
        for (String field : new String[] { "is_buyer", "is_user", "is_lead", "is_subscriber" }) {
            reply.put(field, Boolean.parseBoolean(account.get(field)));
        }
        reply.put("state", Integer.parseInt(account.get("state")));
        for (String field : new String[] { "firstname", "lastname", "phone1", "phone2", "referer" }) {
            reply.put(field, account.get(field));
        }
        reply.put("civility", Integer.parseInt(account.get("civility")));
        reply.put("birthday", account.get("birthday"));
        List<Object> users = new ArrayList<>();
        for (String id : account.get("users").split(",")) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("id", id);
            user.put("firstname", table("user").get(id).get("firstname"));
            user.put("lastname", table("user").get(id).get("lastname"));
            users.add(user);
        }
        reply.put("users", users);
        return reply;
    }

    private static Map<String, Object> userInfos(Map<String, String> user) {
        Map<String, Object> global = new LinkedHashMap<>();
        for (String field : new String[] { "birthday", "phone1", "phone2" }) {
            global.put(field, user.get(field));
        }
        Map<String, Object> details = new LinkedHashMap<>();
        for (String field : new String[] { "address", "sexe", "support", "keys_keep", "size", "weight", "eyes_color", "distinctive_sign", "profil", "credits" }) {
            details.put(field, user.get(field));
        }
        Map<String, Object> remote = new LinkedHashMap<>();
        remote.put("bouton_actif", Integer.parseInt(user.get("bouton_actif")));
        remote.put("choc_actif", Integer.parseInt(user.get("choc_actif")));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("global", global);
        reply.put("details", details);
        reply.put("remote", remote);
        return reply;
    }

    private Map<String, Object> addresses(String customer) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : table("address").entrySet()) {
            if (entry.getValue().get("customer").equals(customer)) {
                Map<String, Object> address = new LinkedHashMap<>();
                address.put("id", entry.getKey());
                for (String field : new String[] { "phone", "title", "city", "zipcode", "address", "country", "name", "address_more" }) {
                    address.put(field, entry.getValue().get(field));
                }
                list.add(address);
            }
        }
        Map<String, Object> reply = success();
        reply.put("address", list);
        return reply;
    }

    private void putAddressFields(Map<String, String> address, Map<String, String> params, String key) {
        for (String field : ADDRESS_FIELDS) {
            address.put(field, decrypt(params.get(field), key));
        }
    }

    private String nextId(String tableName) {
        long max = 0;
        for (String id : table(tableName).keySet()) {
            max = Math.max(max, Long.parseLong(id));
        }
        return String.valueOf(max + 1);
    }

    /** The box answers with its position; a credit is taken while the user has any. */
    private Map<String, Object> locate(String userId) {
        Map<String, String> user = table("user").get(userId);
        String[] box = user.get("box").split(",");
        Map<String, String> request = new LinkedHashMap<>();
        request.put("user", userId);
        request.put("latitude", box[0]);
        request.put("longitude", box[1]);
        request.put("radius", box[2]);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        request.put("date_result", format.format(new Date()));
        table("request").put(nextId("request"), request);
        int credits = Integer.parseInt(user.get("credits"));
        if (credits > 0) {
            user.put("credits", String.valueOf(credits - 1));
        }
        return success();
    }

    private Map<String, Object> pastRequests(String userId) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : table("request").entrySet()) {
            Map<String, String> stored = entry.getValue();
            if (stored.get("user").equals(userId)) {
                Map<String, Object> request = new LinkedHashMap<>();
                request.put("id", Integer.parseInt(entry.getKey()));
                request.put("user", userId);
                request.put("latitude", stored.get("latitude").isEmpty() ? null : Double.parseDouble(stored.get("latitude")));
                request.put("longitude", stored.get("longitude").isEmpty() ? null : Double.parseDouble(stored.get("longitude")));
                request.put("radius", Integer.parseInt(stored.get("radius")));
                request.put("date_result", stored.get("date_result"));
                list.add(request);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("request", list);
        return reply;
    }

    private static Map<String, Object> success() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("request", "success");
        return reply;
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("request", "error");
        reply.put("message", message);
        return reply;
    }

    /** JSON with every character past ASCII written as \\uXXXX, so that replies stay ASCII. */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
        return out.toString();
    }

    private static byte[] plain(Map<String, Object> reply) {
        return json(reply).getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * The API's encoding of a reply: HTML entities first, then each character's 3-digit code plus
     * the key character's, digit by digit modulo 10, sent as one byte.
     */
    static byte[] encrypt(String text, String key) {
        StringBuilder html = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': html.append("&amp;"); break;
                case '<': html.append("&lt;"); break;
                case '>': html.append("&gt;"); break;
                case '"': html.append("&quot;"); break;
                default: html.append(c > 0x7e ? "&#" + (int) c + ";" : String.valueOf(c));
            }
        }
        byte[] out = new byte[html.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) combine(html.charAt(i), key.charAt(i % key.length()), 1);
        }
        return out;
    }

    /** The other way for a field that the app encrypted: two hex digits a character, then entities. */
    String decrypt(String hex, String key) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; hex != null && i + 1 < hex.length(); i += 2) {
            text.append((char) combine(Integer.parseInt(hex.substring(i, i + 2), 16), key.charAt((i / 2) % key.length()), -1));
        }
        Matcher matcher = ENTITY.matcher(text);
        StringBuilder decoded = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            Entity entity = name.startsWith("#") ? null : mEntities.getEntity(name);
            String replacement = name.startsWith("#") ? String.valueOf((char) Integer.parseInt(name.substring(1)))
                    : entity != null ? entity.getString() : matcher.group();
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(decoded);
        return decoded.toString();
    }

    /** Adds (sign 1) or takes (sign -1) the key's 3-digit code, digit by digit modulo 10. */
    private static int combine(int code, int keyCode, int sign) {
        String digits = String.format(Locale.ROOT, "%03d", code);
        String keyDigits = String.format(Locale.ROOT, "%03d", keyCode);
        int result = 0;
        for (int i = 0; i < 3; i++) {
            result = result * 10 + (digits.charAt(i) - '0' + sign * (keyDigits.charAt(i) - '0') + 10) % 10;
        }
        return result;
    }
}
