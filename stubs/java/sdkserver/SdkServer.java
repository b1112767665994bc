/*
 * Stand-in for the SDK's account and game server, for runs and tests on this machine: a small
 * JDK-only program that keeps its state in memory and computes every answer from the request.
 *
 *   java stubs/java/sdkserver/SdkServer.java PORT [DATA_DIR]     (DATA_DIR defaults to stubs)
 *
 * Account and game requests come as HttpHelper.postData sends them (one form field holding Base64
 * JSON) to /ACTION and are answered in Base64 JSON: {"resultCode":200,"message":…,"data":…}, or a
 * non-200 resultCode with a message. Chat masking answers plain JSON under /mask/. The product
 * list is DATA_DIR/products.tsv, the masking word list DATA_DIR/words_mask.txt. Orders are always
 * answered unpaid: no billing service stands behind this machine.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;

public class SdkServer {
    private final File dataDir;
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, Account> byEmail = new HashMap<>();
    private final Map<String, Account> byThirdParty = new HashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(100001);
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    private boolean reportedListedWord;
    private HttpServer http;

    static class Account {
        final String accountId;
        final String token = UUID.randomUUID().toString();
        String email = "";
        String password = "";
        String thirdType = "";

        Account(String accountId) {
            this.accountId = accountId;
        }
    }

    public SdkServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(new File(args.length > 1 ? args[1] : "stubs")).start(Integer.parseInt(args[0]));
        System.out.println("SDK server stand-in listening on port " + server.getPort());
    }

    public SdkServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handleAction);
        http.createContext("/mask/", this::handleMask);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handleAction(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String json = new String(Base64.getMimeDecoder().decode(percentDecode(body.substring(body.indexOf('=') + 1))),
                StandardCharsets.UTF_8);
        String answer;
        synchronized (this) {
            answer = answer(action, json);
        }
        send(exchange, Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)));
    }

    private String answer(String action, String json) throws IOException {
        if (action.equals("event")) {
            event(json);
            return ok("{}");
        }
        Map<String, String> request = parseFlat(json);
        switch (action) {
            case "register": {
                String email = request.get("email");
                if (isEmpty(email) || isEmpty(request.get("password"))) return error(40000, "Email and password are required");
                if (byEmail.containsKey(email)) return error(40001, "This email is already registered");
                Account account = newAccount();
                setEmail(account, email, request.get("password"));
                return user(account, 1);
            }
            case "login": {
                Account account = byEmail.get(request.get("email"));
                if (account == null || !account.password.equals(request.get("password"))) {
                    return error(40002, "Wrong email or password");
                }
                return user(account, 0);
            }
            case "guest": {
                Account account = newAccount();
                account.thirdType = "guest";
                return user(account, 1);
            }
            case "token-login": {
                Account account = byToken(request);
                return account == null ? error(40003, "Your login has expired, please log in again") : user(account, 0);
            }
            case "upgrade": {
                Account account = byToken(request);
                String email = request.get("email");
                if (account == null) return error(40003, "Your login has expired, please log in again");
                if (!account.email.isEmpty()) return error(40006, "This account is already bound to an email");
                if (isEmpty(email) || isEmpty(request.get("password"))) return error(40000, "Email and password are required");
                if (byEmail.containsKey(email)) return error(40001, "This email is already registered");
                setEmail(account, email, request.get("password"));
                return user(account, 0);
            }
            case "third-party": {
                String subject = firstNonEmpty(request.get("id"), request.get("idToken"), request.get("token"));
                if (isEmpty(request.get("type")) || subject == null) return error(40007, "Sign-in data is missing");
                String key = request.get("type") + ":" + subject;
                Account account = byThirdParty.get(key);
                if (account != null) return user(account, 0);
                account = newAccount();
                account.thirdType = request.get("type");
                byThirdParty.put(key, account);
                return user(account, 1);
            }
            case "code-login": {
                for (Account account : byId.values()) {
                    if (account.token.equals(request.get("code"))) return user(account, 0);
                }
                return error(40004, "This login code is not valid");
            }
            case "password-reset-request": {
                String email = request.get("email");
                if (!byEmail.containsKey(email)) return error(40005, "This email is not registered");
                System.out.println("password reset mail to " + email);
                return ok("{}");
            }
            case "products":
                return ok(products());
            case "order":
                return order(request);
            default:
                return error(40400, "Unknown request " + action);
        }
    }

    /** Each event the SDK sends is printed as it arrives. */
    protected void event(String json) {
        System.out.println("event " + json);
    }

    /** Orders stay unpaid: no billing service stands behind this machine. */
    protected String order(Map<String, String> request) throws IOException {
        String productId = request.get("productId");
        if (!products().contains("\"productId\":" + quote(String.valueOf(productId)))) return error(40008, "Unknown product " + productId);
        System.out.println("order for " + productId + " by " + request.get("accountId") + ": unpaid");
        return ok(object("orderId", String.valueOf(nextOrder.getAndIncrement()), "productId", productId,
                "paid", false, "reason", "Billing is not available: the order stays unpaid"));
    }

    private void handleMask(HttpExchange exchange) throws IOException {
        File words = new File(dataDir, "words_mask.txt");
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/mask/words_mask.txt")) {
            exchange.sendResponseHeaders(200, words.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(words.toPath(), out);
            }
        } else if (path.equals("/mask/info")) {
            CRC32 crc = new CRC32();
            crc.update(Files.readAllBytes(words.toPath()));
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/mask/words_mask.txt";
            send(exchange, object("resultCode", 200, "data",
                    new Raw(object("url", url, "version", Long.toHexString(crc.getValue())))));
        } else if (path.equals("/mask/report")) {
            String message = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT);
            synchronized (this) {
                for (String word : Files.readAllLines(words.toPath(), StandardCharsets.UTF_8)) {
                    if (!word.trim().isEmpty() && message.contains(word.trim().toLowerCase(Locale.ROOT))) {
                        reportedListedWord = true;
                    }
                }
                send(exchange, object("resultCode", 200, "data", new Raw(object("disable", reportedListedWord ? 1 : 0))));
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private Account newAccount() {
        Account account = new Account(String.valueOf(nextId.getAndIncrement()));
        byId.put(account.accountId, account);
        return account;
    }

    private void setEmail(Account account, String email, String password) {
        account.email = email;
        account.password = password;
        byEmail.put(email, account);
    }

    private Account byToken(Map<String, String> request) {
        Account account = byId.get(request.get("accountId"));
        return account != null && account.token.equals(request.get("token")) ? account : null;
    }

    // The product list: a header line naming the fields, then one product a line, tab-separated.
    private String products() throws IOException {
        List<String> lines = Files.readAllLines(new File(dataDir, "products.tsv").toPath(), StandardCharsets.UTF_8);
        String[] names = lines.get(0).split("\t");
        List<String> products = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] values = line.split("\t");
            Object[] pairs = new Object[names.length * 2];
            for (int i = 0; i < names.length; i++) {
                pairs[2 * i] = names[i];
                pairs[2 * i + 1] = i < values.length ? values[i] : "";
            }
            products.add(object(pairs));
        }
        return "[" + String.join(",", products) + "]";
    }

    private static String user(Account account, int isRegister) {
        return ok(object("accountId", account.accountId, "token", account.token, "email", account.email,
                "isRegister", isRegister, "thirdType", account.thirdType));
    }

    private static String ok(String data) {
        return object("resultCode", 200, "message", "ok", "data", new Raw(data));
    }

    protected static String error(int code, String message) {
        return object("resultCode", code, "message", message);
    }

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** JSON text that goes into an object as it is. */
    protected record Raw(String json) {
    }

    /** A JSON object from pairs of name and value (String, Number, Boolean, Raw or null). */
    protected static String object(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (i > 0) out.append(',');
            Object value = pairs[i + 1];
            out.append(quote((String) pairs[i])).append(':');
            if (value == null || value instanceof Number || value instanceof Boolean) {
                out.append(value);
            } else if (value instanceof Raw) {
                out.append(((Raw) value).json());
            } else {
                out.append(quote(value.toString()));
            }
        }
        return out.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    /** Reads a JSON object whose values are strings, numbers, booleans or null. */
    static Map<String, String> parseFlat(String json) {
        Map<String, String> fields = new HashMap<>();
        int[] at = {json.indexOf('{') + 1};
        while (at[0] > 0 && at[0] < json.length()) {
            char c = json.charAt(at[0]);
            if (c == '}') break;
            if (c != '"') {
                at[0]++;
                continue;
            }
            String name = readString(json, at);
            at[0] = json.indexOf(':', at[0]) + 1;
            while (Character.isWhitespace(json.charAt(at[0]))) at[0]++;
            String value;
            if (json.charAt(at[0]) == '"') {
                value = readString(json, at);
            } else {
                int end = at[0];
                while (end < json.length() && ",}".indexOf(json.charAt(end)) < 0) end++;
                value = json.substring(at[0], end).trim();
                at[0] = end;
                if (value.equals("null")) value = null;
            }
            fields.put(name, value);
        }
        return fields;
    }

    private static String readString(String json, int[] at) {
        StringBuilder out = new StringBuilder();
        for (int i = at[0] + 1; ; i++) {
            char c = json.charAt(i);
            if (c == '"') {
                at[0] = i + 1;
                return out.toString();
            }
            if (c == '\\') {
                c = json.charAt(++i);
                switch (c) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: out.append(c);
                }
            } else {
                out.append(c);
            }
        }
    }

    // Percent escapes only: '+' stays, as it belongs to the Base64 text.
    private static String percentDecode(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()) {
                out.append((char) Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!isEmpty(value)) return value;
        }
        return null;
    }
}
