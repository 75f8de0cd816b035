// Stand-in for the restaurant's HTTPS server, which cannot be had: routing and the answers to every call of the app.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's calls on 127.0.0.1 over HTTPS. A request whose query has layout=NAME is answered by that
 * layout, whatever the host and path; the two payment pages are matched by the end of their path. Every
 * request is handled while holding the monitor of {@link #data}.
 */
public class StubServer {

    /** The data answered from and recorded into; fresh and seeded for each start. */
    public final StubData data = new StubData();
    private HttpsServer server;
    private ExecutorService executor;

    private record Reply(int code, String type, String body) {
    }

    public static StubServer start() throws Exception {
        int port = Integer.getInteger("stub.port", 443);
        char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/server.p12"))) {
            keyStore.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        StubServer stub = new StubServer();
        stub.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        stub.server.createContext("/", stub::handle);
        stub.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        stub.server.setExecutor(stub.executor);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server on https://127.0.0.1:" + Integer.getInteger("stub.port", 443) + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (ex.getRequestMethod().equals("POST") && (type == null || type.contains("x-www-form-urlencoded"))) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath();
            Reply reply;
            try {
                synchronized (data) {
                    if (path.endsWith("mobile_pay/saved_payment.php")) {
                        reply = savedPayment(p);
                    } else if (path.endsWith("middle_pay/redirectresponse.php")) {
                        reply = redirectResponse(p);
                    } else if (path.endsWith("middle_pay/final.php")) {
                        reply = page(s(p, "result"));
                    } else if (p.containsKey("layout")) {
                        reply = layout(p.get("layout"), p);
                    } else {
                        reply = null;
                    }
                }
            } catch (Exception e) {
                reply = new Reply(500, "text/plain", "error");
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain", "not found");
            }
            byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type() + "; charset=utf-8");
            if (reply.code() == 303) {
                ex.getResponseHeaders().set("Location", reply.body());
            }
            ex.sendResponseHeaders(reply.code(), body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Adds the pairs of a query string or form body; a name already present keeps its first value. */
    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(name, value);
        }
    }

    private Reply layout(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "categories": return json(categories());
            case "products": return json(productsJson(data.products));
            case "favorites": return json(favorites(i(p, "uid")));
            case "getdelivery": return text(data.deliveryCharge);
            case "version": return text(checkVersion(s(p, "version")));
            case "login": return text(login(s(p, "email"), s(p, "password")));
            case "getmodcats": return json(modCats());
            case "getmoditems": return xml(modItems(i(p, "cid"), null));
            case "getmoditemsfav": return xml(modItems(i(p, "cid"), favorite(i(p, "uid"), i(p, "pid"))));
            case "getadditionalinst": return text(additionalInst(favorite(i(p, "uid"), i(p, "pid"))));
            case "checkfavorite": return text(favorite(i(p, "uid"), i(p, "pid")) != null ? "1" : "0");
            case "savecustomization": return text(saveCustomization(i(p, "uid"), i(p, "pid"), s(p, "custs")));
            case "checkvoucher": return text(checkVoucher(s(p, "code"), i(p, "uid"), s(p, "lang")));
            case "getuser": return json(user(i(p, "uid")));
            case "getdefaultdiscount": return text(String.valueOf(data.defaultDiscount));
            case "getlocations": return json(locations(i(p, "uid")));
            case "deleteaddress": return text(deleteAddress(i(p, "id")));
            case "editaddress": return text(editAddress(i(p, "id"), s(p, "name"), s(p, "full")));
            case "getbranches": return json(branches());
            case "addorder": return text(addOrder(p, false));
            case "addordertemp": return text(addOrder(p, true));
            case "mcancelorder": return text(cancelOrder(s(p, "tempid")));
            case "getsignature": return text(signature(data.signaturePhrase, p));
            case "test": return json("{\"sdk_token\":" + q(randomHex(16)) + "}");
            case "getcard": return text(getCard(i(p, "uid")));
            case "savecard": return text(saveCard(i(p, "uid"), s(p, "recid"), s(p, "num")));
            case "deletecard":
                data.cards.remove(i(p, "uid"));
                return text("success");
            case "mgetvat": return text(data.vatText);
            default: return null;
        }
    }

    // ---- catalogue and users

    private String categories() {
        List<String> out = new ArrayList<>();
        for (StubData.Category c : data.categories) {
            out.add("{\"catId\":" + c.catId + ",\"name\":" + q(c.name) + ",\"nameAr\":" + q(c.nameAr)
                    + ",\"offer\":" + q(c.offer) + ",\"offercoupon\":" + q(c.offercoupon) + "}");
        }
        return "[" + String.join(",", out) + "]";
    }

    private static String productsJson(List<StubData.Product> products) {
        List<String> out = new ArrayList<>();
        for (StubData.Product pr : products) {
            out.add("{\"id\":" + pr.id + ",\"cid\":" + q(pr.cid) + ",\"name\":" + q(pr.name) + ",\"nameAr\":" + q(pr.nameAr)
                    + ",\"price\":" + q(pr.price) + ",\"image\":" + q(pr.image) + ",\"pro_fav\":" + pr.proFav + "}");
        }
        return "[" + String.join(",", out) + "]";
    }

    private String favorites(int uid) {
        List<StubData.Product> list = new ArrayList<>();
        Map<Integer, List<String>> saved = data.favorites.get(uid);
        if (saved != null) {
            for (int pid : saved.keySet()) {
                StubData.Product pr = data.product(pid);
                if (pr != null) list.add(pr);
            }
        }
        return productsJson(list);
    }

    /** "0" when the app's version is at least minVersion, else "1,<update link>". */
    private String checkVersion(String version) {
        String[] have = version.trim().split("\\."), need = data.minVersion.split("\\.");
        for (int k = 0; k < Math.max(have.length, need.length); k++) {
            int a = k < have.length ? number(have[k]) : 0, b = k < need.length ? number(need[k]) : 0;
            if (a != b) return a > b ? "0" : "1," + data.updateLink;
        }
        return "0";
    }

    private String login(String email, String password) {
        for (StubData.User u : data.users.values()) {
            if (u.email.equalsIgnoreCase(email.trim()) && u.password.equals(password)) return String.valueOf(u.uid);
        }
        return "error";
    }

    private String user(int uid) {
        StubData.User u = data.users.get(uid);
        return u == null ? "{}" : "{\"email\":" + q(u.email) + ",\"mobile\":" + q(u.mobile) + "}";
    }

    private String locations(int uid) {
        List<String> out = new ArrayList<>();
        for (StubData.Address a : data.addresses) {
            if (a.uid == uid) {
                out.add("{\"id\":" + a.id + ",\"rid\":" + a.rid + ",\"name\":" + q(a.name) + ",\"full\":" + q(a.full) + "}");
            }
        }
        return "{\"addresses\":[" + String.join(",", out) + "]}";
    }

    private String deleteAddress(int id) {
        StubData.Address a = data.address(id);
        if (a == null) return "error";
        if (data.addressInProgress(id)) return "errortime";
        data.addresses.remove(a);
        return "success";
    }

    private String editAddress(int id, String name, String full) {
        StubData.Address a = data.address(id);
        if (a == null) return "error";
        a.name = name;
        a.full = full;
        return "success";
    }

    private String branches() {
        List<String> out = new ArrayList<>();
        for (StubData.Branch b : data.branches) {
            out.add("{\"id\":" + b.id + ",\"name\":" + q(b.name) + ",\"nameAr\":" + q(b.nameAr) + ",\"city\":" + q(b.city) + "}");
        }
        return "{\"branches\":[" + String.join(",", out) + "]}";
    }

    // ---- customization and favourites

    private String modCats() {
        List<String> out = new ArrayList<>();
        for (StubData.ModCat mc : data.modCats) {
            out.add("{\"mc_id\":" + mc.mcId + ",\"mc_type\":" + q(mc.type) + ",\"mc_min\":" + q(mc.min) + ",\"mc_max\":" + q(mc.max)
                    + ",\"cmc_cid\":" + mc.cid + ",\"cmc_mcid\":" + mc.mcId + ",\"mc_name\":" + q(mc.name)
                    + ",\"mc_name_ar\":" + q(mc.nameAr) + "}");
        }
        return "{\"category\":[" + String.join(",", out) + "]}";
    }

    /** The items of every mod category linked to cid; with saved records, selected is taken from them. */
    private String modItems(int cid, List<String> saved) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><moditems>");
        for (StubData.ModItem m : data.modItems) {
            boolean linked = false;
            for (StubData.ModCat mc : data.modCats) {
                if (mc.mcId == m.mcid && mc.cid == cid) linked = true;
            }
            if (!linked) continue;
            String selected = m.selected;
            if (saved != null) {
                String type = data.modCatType(m.mcid);
                int count = 0, index = 0;
                List<String> values = Arrays.asList(m.value.split(","));
                for (String record : saved) {
                    String[] f = record.split(",", -1);
                    if (!f[0].equals(String.valueOf(m.id))) continue;
                    count++;
                    if (f.length > 5 && values.contains(f[5].trim())) index = values.indexOf(f[5].trim());
                }
                selected = String.valueOf(type.equals("custom") || type.equals("radio") ? index : count);
            }
            sb.append("<moditem>").append(tag("mi_id", String.valueOf(m.id))).append(tag("mi_mcid", String.valueOf(m.mcid)))
                    .append(tag("mi_name", m.name)).append(tag("mi_name_ar", m.nameAr)).append(tag("mi_price", m.price))
                    .append(tag("mi_value", m.value)).append(tag("mi_value_ar", m.valueAr)).append(tag("mi_image", m.image))
                    .append(tag("mi_prolink", m.prolink)).append(tag("mi_procat", m.procat)).append(tag("selected", selected))
                    .append("</moditem>");
        }
        return sb.append("</moditems>").toString();
    }

    private List<String> favorite(int uid, int pid) {
        Map<Integer, List<String>> saved = data.favorites.get(uid);
        return saved == null ? null : saved.get(pid);
    }

    /** The text of the "text" record: its third field, which may itself hold commas. */
    private static String additionalInst(List<String> saved) {
        if (saved == null) return "";
        for (String record : saved) {
            String[] f = record.split(",", -1);
            if (f[0].equals("text")) {
                return f.length >= 6 ? String.join(",", Arrays.copyOfRange(f, 2, f.length - 3)) : f.length > 2 ? f[2] : "";
            }
        }
        return "";
    }

    private String saveCustomization(int uid, int pid, String custs) {
        if (!data.users.containsKey(uid) || data.product(pid) == null) return "error";
        data.favorites.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(pid, records(custs));
        return "success";
    }

    // ---- vouchers and orders

    private String checkVoucher(String code, int uid, String lang) {
        StubData.Voucher v = data.vouchers.get(code.trim().toUpperCase(Locale.ROOT));
        if (v == null) return "";
        if (data.voucherUsed(uid, v.code)) return "already used";
        if (v.firstOrderOnly && data.hasOrder(uid)) return "used";
        String message = lang.equals("ar") ? v.messageAr : v.message;
        switch (v.kind) {
            case "delivery":
            case "2for1": return v.kind + "," + message;
            case "provalue":
            case "propercent": return v.value + "," + message + "," + v.kind + "," + v.products;
            default: return v.value + "," + message + "," + v.kind;
        }
    }

    private String addOrder(Map<String, String> p, boolean temp) {
        int uid = i(p, "uid");
        String method = s(p, "method");
        if (s(p, "products").trim().isEmpty() || !data.users.containsKey(uid)) return "error";
        if (data.appClosed) return "closedapp" + data.appClosedText;
        if (method.equals("delivery") && !data.deliveryOpen) return "closeddelivery";
        if (method.equals("takeaway")) {
            StubData.Branch b = data.branch(i(p, "bid"));
            if (b == null || !b.open) return "closedbranch";
        }
        StubData.Order o = new StubData.Order();
        o.id = data.nextOrderId++;
        o.uid = uid;
        o.params.putAll(new TreeMap<>(p));
        o.products = records(s(p, "products"));
        o.custs = records(s(p, "custs"));
        if (temp) {
            o.status = "temp";
            data.tempOrders.put(s(p, "oid"), o);
        } else {
            o.status = "new";
            data.orders.add(o);
            StubData.Voucher v = data.vouchers.get(s(p, "voucher").trim().toUpperCase(Locale.ROOT));
            if (v != null) data.markVoucherUsed(uid, v.code);
        }
        return String.valueOf(o.id);
    }

    private String cancelOrder(String tempId) {
        StubData.Order o = data.tempOrders.get(tempId);
        if (o == null) return "error";
        o.status = "cancelled";
        return "success";
    }

    // ---- cards and payment

    private String getCard(int uid) {
        StubData.Card c = data.cards.get(uid);
        return c == null ? "" : c.card + "," + c.token;
    }

    private String saveCard(int uid, String card, String token) {
        if (!data.users.containsKey(uid)) return "error";
        data.cards.put(uid, new StubData.Card(card, token));
        return "success";
    }

    /**
     * Lowercase hex SHA-256 of phrase + "amount=..domain=..loc=..oid=..uid=.." (sorted by key) + phrase; the
     * values are the request's (absent ones empty).
     */
    public static String signature(String phrase, Map<String, String> p) throws Exception {
        StringBuilder sb = new StringBuilder(phrase);
        for (String key : new String[] {"amount", "domain", "loc", "oid", "uid"}) {
            sb.append(key).append('=').append(p.getOrDefault(key, ""));
        }
        sb.append(phrase);
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The saved-card payment: the temp order oid, paid with the token saved for its user and a 3-4 digit CVV. */
    private Reply savedPayment(Map<String, String> p) {
        StubData.Order o = data.tempOrders.get(s(p, "oid"));
        StubData.Card c = o == null ? null : data.cards.get(o.uid);
        if (o != null && o.status.equals("temp") && c != null && c.token.equals(s(p, "token_name"))
                && s(p, "card_security_code").matches("\\d{3,4}")) {
            o.status = "paid";
            return page(c.card + "," + c.token + ",success");
        }
        return page("error: the payment was declined");
    }

    /**
     * Where the payment service returns after a card payment; merchant_reference is the temp order's oid. Like a
     * merchant's return page, it sends the app on to the result page, final.php, whose address the app reads.
     */
    private Reply redirectResponse(Map<String, String> p) {
        boolean success = s(p, "status").equals("14") || s(p, "response_code").endsWith("000");
        StubData.Order o = data.tempOrders.get(s(p, "merchant_reference"));
        String result = "error: " + (success ? "unknown order" : s(p, "response_message"));
        if (success && o != null && o.status.equals("temp")) {
            o.status = "paid";
            result = s(p, "card_number") + "," + s(p, "token_name") + ",success";
        }
        return new Reply(303, "text/plain", "final.php?result=" + URLEncoder.encode(result, StandardCharsets.UTF_8));
    }

    // ---- helpers

    private static List<String> records(String joined) {
        List<String> out = new ArrayList<>();
        for (String r : joined.split("\\|")) {
            if (!r.isEmpty()) out.add(r);
        }
        return out;
    }

    private static String s(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private static int i(Map<String, String> p, String name) {
        return number(s(p, name));
    }

    /** The integer value of s, or -1 when it is none. */
    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** A JSON string literal. */
    private static String q(String s) {
        if (s == null) return "null";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static Reply text(String body) {
        return new Reply(200, "text/plain", body);
    }

    private static Reply json(String body) {
        return new Reply(200, "application/json", body);
    }

    private static Reply xml(String body) {
        return new Reply(200, "text/xml", body);
    }

    private static Reply page(String text) {
        return new Reply(200, "text/html", "<html><body>" + esc(text) + "</body></html>");
    }
}
