/*
 * Stand-in for the shop's REST server (https://www.app.example/rest/...), which cannot be had here.
 * It answers the calls the DrameVio app makes, as the app's code reads them, on 127.0.0.1 and a
 * free port. Accounts, SMS codes, tokens, carts (checked against the stock) and addresses live in
 * memory; the shop's content (pages, goods, regions, version, seeded members) is read from the JSON
 * files on the class path under "stubserver/" (stubs/server/data/stubserver/), written in the field
 * names of the app's models. In that data a string starting with "/" is an address on this server
 * and is made absolute with its base; "now+Nh" / "now-Nh" is a time N hours from the request.
 * Pictures (/img/...) are plain placeholder PNGs made here; uploads are kept and served back.
 */
package com.dramevio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * All state lives in memory for the life of one instance; the maps that are not concurrent are
 * only touched inside the synchronized handle.
 */
public class ShopServer {
    /**
     * The profile fields that POST user may change; a member created by register starts with each
     * of them set to an empty string.
     */
    private static final String[] MEMBER_FIELDS = {"faceShow", "nickname", "sex", "birthday", "province",
            "province_id", "city", "city_id", "region", "region_id"};
    /**
     * Copied from the parameters into a new address; on an edit, only the fields that were sent
     * are copied.
     */
    private static final String[] ADDRESS_FIELDS = {"name", "mobile", "province_id", "province", "city_id",
            "city", "region_id", "region", "addr"};
    /**
     * The match must cover the whole string, for example "now+22h"; group 1 keeps its sign, so
     * Long.parseLong reads "+22" and "-2" alike.
     */
    private static final Pattern NOW = Pattern.compile("now([+-]\\d+)h");
    /**
     * Eleven digits, a 1 and then 3 to 9; it is always used with matches(), so extra characters
     * make a number fail.
     */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    /**
     * Used both to format and to parse times, in the JVM's default time zone.
     */
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SESSION_COOKIE = "SESSION";

    /** A member with the things the shop keeps for it. */
    private static class Account {
        String memberId, mobile, password;
        JsonObject member;
        final List<JsonObject> addresses = new ArrayList<JsonObject>();
        /**
         * Cart lines in the order they were added; a product appears in at most one line, because
         * addToCart adds to an existing line.
         */
        final List<Line> cart = new ArrayList<Line>();
    }

    /** A cart line: a product and a count. */
    private static class Line {
        /**
         * Taken from nextId, so it never equals the id of another line.
         */
        String id;
        /**
         * The very instance held in products, which lets addToCart find an existing line by
         * identity.
         */
        JsonObject product;
        int num;
    }

    /** One request: its parameters (query, form or multipart fields), caller and uploaded file. */
    private static class Req {
        String method, path, token, fileName;
        /** A Set-Cookie header for the reply, or null. */
        String cookie;
        final Map<String, String> params = new HashMap<String, String>();
        Account account;
        byte[] file;

        String param(String name) {
            String v = params.get(name);
            // A missing parameter reads as "", and values are trimmed, so callers test with
            // isEmpty and never get null.
            return v == null ? "" : v.trim();
        }
    }

    /** A refusal answered with {"message": ...} and its status (200 for a business refusal). */
    private static class Refused extends RuntimeException {
        /**
         * The HTTP status to send: 200 for a refusal the app should show, such as a bad count, and
         * 401 or 404 otherwise.
         */
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    /**
     * Concurrent because lastSmsCode may be read from a test thread while a request is being
     * handled.
     */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /**
     * Keyed by mobile, the username used at login.
     */
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    /**
     * Each login adds one more token for its account; a password change removes all of them.
     */
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    /**
     * Keeps the order of goods.json, so recommend lists goods in file order.
     */
    private final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> products = new HashMap<String, JsonObject>();
    /**
     * Maps each product_id back to the goods that lists it.
     */
    private final Map<String, JsonObject> goodsOfProduct = new HashMap<String, JsonObject>();
    /**
     * Keyed by the path served, for example "/upload/5.png".
     */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /**
     * Read once, when the server is made; replies are built from live copies, so no request
     * changes these objects.
     */
    private final JsonObject version = load("version.json"), discovery = load("discovery.json"),
            go = load("go.json"), star = load("star.json"), region = load("region.json");
    /** Replies set by tests for the next call of a "METHOD rest/path": status and body. */
    private final Map<String, Object[]> nextReplies = new ConcurrentHashMap<String, Object[]>();
    /**
     * One counter for member ids, address ids, cart line ids and upload names, so an id never
     * repeats across these kinds.
     */
    private int nextId = 1;

    private ShopServer() throws IOException {
        // Goods are indexed first because seeded members may not depend on them, and later calls
        // look products up in these maps.
        for (JsonElement g : load("goods.json").getAsJsonArray("goodsList")) {
            goods.put(str(g, "goods_id"), g.getAsJsonObject());
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("productList")) {
                products.put(str(p, "product_id"), p.getAsJsonObject());
                goodsOfProduct.put(str(p, "product_id"), g.getAsJsonObject());
            }
        }
        for (JsonElement m : load("members.json").getAsJsonArray("memberList")) {
            Account a = newAccount(str(m, "mobile"), str(m, "password"));
            a.member = m.getAsJsonObject().getAsJsonObject("member");
            for (JsonElement addr : m.getAsJsonObject().getAsJsonArray("addressList")) {
                addAddress(a, addr.getAsJsonObject());
            }
        }
        // Port 0 lets the system choose a free port; a backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        // A single context at "/" receives every path; handle does all of the routing.
        http.createContext("/", exchange -> handle(exchange));
        http.start();
    }

    /** Starts a server on 127.0.0.1 and a free port. */
    public static ShopServer start() {
        try {
            return new ShopServer();
        } catch (IOException e) {
            throw new IllegalStateException("shop server stand-in did not start", e);
        }
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code made for this mobile, or null. */
    public String lastSmsCode(String mobile) {
        // Null if no code was made for that number, or once a successful register has used it.
        return smsCodes.get(mobile);
    }

    /** The next call of this "METHOD rest/path" gets this status and body instead of its answer. */
    public void replyOnce(String call, int status, String body) {
        nextReplies.put(call, new Object[] {status, body});
    }

    public static void main(String[] args) {
        System.out.println("shop server stand-in at " + start().baseUrl());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            // The canned reply is taken out before anything else, so it wins over pictures and
            // routes alike, and the route it replaces has no side effects.
            Object[] next = nextReplies.remove(r.method + " " + r.path.substring(1));
            if (next != null) {
                send(ex, (Integer) next[0], "application/json; charset=UTF-8", ((String) next[1]).getBytes(StandardCharsets.UTF_8));
            } else if (r.method.equals("GET") && r.path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(r.path));
            } else if (r.method.equals("GET") && uploads.containsKey(r.path)) {
                // The content type follows the saved extension, which upload sets to .png or .jpg.
                send(ex, 200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(r.path));
            } else {
                JsonObject reply;
                int status = 200;
                try {
                    reply = route(r);
                } catch (Refused e) {
                    status = e.status;
                    reply = reply(e.getMessage(), null);
                }
                // Only login and logout set a cookie.
                if (r.cookie != null) {
                    ex.getResponseHeaders().add("Set-Cookie", r.cookie);
                }
                send(ex, status, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", reply("服务器错误", null).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        // Query parameters are read first, so a body field with the same name replaces them.
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else {
            // Decoding as ISO-8859-1 maps each byte to one char; URLDecoder then turns %XX escapes
            // back into UTF-8 text.
            form(new String(body, StandardCharsets.ISO_8859_1), r.params);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            r.token = auth.substring(7).trim();
            // An unknown token leaves account null, so any call that needs a member answers 401.
            r.account = tokens.get(r.token);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // A pair with no '=', or with an empty name (eq == 0), is skipped; a repeated name
            // keeps its last value.
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text fields go to the parameters, the (first) file part to r.file. */
    private static void multipart(byte[] body, String type, Req r) {
        // Takes the boundary from the Content-Type, with or without quotes, and prefixes "--" as
        // it appears in the body.
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            // The preamble and the closing "--" piece have no header block, so they match nothing
            // and are skipped. The leading ';' or space keeps the pattern from matching inside
            // filename=.
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(split + 4);
            // Strips the CRLF that comes before the next boundary.
            byte[] bytes = content.substring(0, content.endsWith("\r\n") ? content.length() - 2 : content.length())
                    .getBytes(StandardCharsets.ISO_8859_1);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (file.find()) {
                // Only the first file part is kept; any later file parts are ignored.
                if (r.file == null) {
                    r.fileName = file.group(1);
                    r.file = bytes;
                }
            } else {
                // Reading the ISO-8859-1 bytes back as UTF-8 restores the text the client sent.
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body sends length 0, which this HTTP server takes as a chunked reply; closing
        // the stream ends it.
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The mask keeps the low 7 bits of each channel and the OR sets the top bit, so each
        // channel is between 128 and 255: a light grey-tinted colour that is the same for the same
        // path every time.
        g.setColor(new Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- the REST calls ----

    private JsonObject route(Req r) {
        // Strips "/rest/", so "/rest/cart/7" with PUT becomes "PUT cart/7"; other paths keep their
        // leading slash, match no route and get 404.
        String call = r.method + " " + (r.path.startsWith("/rest/") ? r.path.substring(6) : r.path);
        // The last path segment, for example "7"; only the prefix routes below use it.
        String id = call.substring(call.lastIndexOf('/') + 1);
        // The order matters: "GET goods/recommend" must be tested before the "GET goods/" prefix,
        // or it would be looked up as a goods id.
        if (call.equals("GET version")) {
            return reply("success", live(version));
        } else if (call.equals("GET user/smsCode")) {
            return smsCode(r.param("mobile"));
        } else if (call.equals("PUT user")) {
            return register(r);
        } else if (call.equals("POST auth")) {
            return login(r);
        } else if (call.equals("POST auth/clear")) {
            // Logout removes only the token that was sent; the expired cookie clears the session
            // on the client.
            tokens.remove(r.token);
            r.cookie = SESSION_COOKIE + "=; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:00 GMT; Path=/";
            return reply("成功", null);
        } else if (call.equals("POST user")) {
            JsonObject member = need(r).member;
            // Only the fields that were sent are changed; the reply goes through live, so a stored
            // "/img/..." face is sent as an absolute address.
            for (String f : MEMBER_FIELDS) {
                if (r.params.containsKey(f)) {
                    member.addProperty(f, r.param(f));
                }
            }
            return reply("success", live(member));
        } else if (call.equals("POST user/password")) {
            return password(need(r), r);
        } else if (call.equals("POST file")) {
            return upload(need(r), r);
        } else if (call.equals("GET cart")) {
            return reply("success", cart(need(r)));
        } else if (call.equals("POST cart")) {
            return addToCart(need(r), r.param("productId"), r.param("num"));
        } else if (call.startsWith("PUT cart/")) {
            return setCartNum(need(r), id, r.param("num"));
        } else if (call.startsWith("DELETE cart/")) {
            Account a = need(r);
            // line() answers 404 for an unknown id before anything is removed.
            a.cart.remove(line(a, id));
            return reply("success", cartCount(a, null));
        } else if (call.equals("GET goods/recommend")) {
            // Works without a login; a null account just excludes nothing.
            return reply("success", recommend(r.account));
        } else if (call.startsWith("GET goods/")) {
            return goods(id);
        } else if (call.equals("GET page/discovery")) {
            return reply("success", live(discovery));
        } else if (call.equals("GET page/go")) {
            return reply("success", stroll());
        } else if (call.equals("GET star")) {
            return reply("success", stars(r.param("type")));
        } else if (call.equals("GET region")) {
            return reply("success", live(region));
        } else if (call.equals("GET address")) {
            JsonArray list = new JsonArray();
            // Addresses are sent as stored, without going through live.
            need(r).addresses.forEach(list::add);
            return reply("success", obj("addressList", list));
        } else if (call.equals("PUT address")) {
            return newAddress(need(r), r);
        } else if (call.equals("POST address")) {
            return editAddress(need(r), r);
        } else if (call.equals("POST address/default")) {
            Account a = need(r);
            makeDefault(a, address(a, r.param("addr_id")));
            return reply("success", null);
        } else if (call.startsWith("DELETE address/")) {
            Account a = need(r);
            JsonObject addr = address(a, id);
            a.addresses.remove(addr);
            // Deleting the default address makes the first remaining one the default, if any is
            // left.
            if ("1".equals(str(addr, "def_addr")) && !a.addresses.isEmpty()) {
                makeDefault(a, a.addresses.get(0));
            }
            return reply("success", null);
        }
        throw new Refused(404, "接口不存在");
    }

    private Account need(Req r) {
        if (r.account == null) {
            throw new Refused(401, "请先登录");
        }
        return r.account;
    }

    private JsonObject smsCode(String mobile) {
        if (!MOBILE.matcher(mobile).matches()) {
            return reply("手机号码格式不正确", null);
        }
        // Zero-padded to six digits, for example 4217 becomes "004217".
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("shop server stand-in: SMS code for " + mobile + " is " + code);
        return reply("短信发送成功", null);
    }

    private JsonObject register(Req r) {
        String mobile = r.param("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            return reply("手机号码格式不正确", null);
        }
        // The code must be the latest one made for this mobile; it is removed only when the
        // register succeeds, so a refused attempt can try again with the same code.
        if (r.param("smsCode").isEmpty() || !r.param("smsCode").equals(smsCodes.get(mobile))) {
            return reply("验证码错误", null);
        }
        if (accounts.containsKey(mobile)) {
            return reply("该手机号已注册", null);
        }
        if (r.param("password").isEmpty()) {
            return reply("密码不能为空", null);
        }
        smsCodes.remove(mobile);
        Account a = newAccount(mobile, r.param("password"));
        a.member = new JsonObject();
        for (String f : MEMBER_FIELDS) {
            a.member.addProperty(f, "");
        }
        // Stored relative; live makes it absolute when the member is served.
        a.member.addProperty("faceShow", "/img/face-default.png");
        return reply("success", obj("member_id", a.memberId));
    }

    /** Logs in; the session cookie carries the token it issues. */
    private JsonObject login(Req r) {
        JsonObject key;
        try {
            // loginkey is itself a JSON object with username and password; text that is not valid
            // JSON is refused here instead of failing as a 500.
            key = new JsonParser().parse(r.param("loginkey")).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply("登录信息有误", null);
        }
        Account a = accounts.get(str(key, "username"));
        // The password is compared ignoring case, as password() also does.
        if (a == null || !a.password.equalsIgnoreCase(str(key, "password"))) {
            return reply("手机号或密码错误", null);
        }
        // 32 hexadecimal characters; the same value goes into both the body and the session
        // cookie.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        r.cookie = SESSION_COOKIE + "=" + token + "; Path=/";
        return reply("成功", obj("token", token, "member", live(a.member)));
    }

    private JsonObject password(Account a, Req r) {
        if (!a.password.equalsIgnoreCase(r.param("oldPassword"))) {
            return reply("原密码错误", null);
        }
        if (r.param("password").isEmpty()) {
            return reply("新密码不能为空", null);
        }
        if (!r.param("password").equals(r.param("conPassword"))) {
            return reply("两次输入的密码不一致", null);
        }
        a.password = r.param("password");
        // Removes every token of this account, including the caller's, so the client has to log in
        // again.
        tokens.values().removeIf(owner -> owner == a);
        return reply("success", null);
    }

    private JsonObject upload(Account a, Req r) {
        if (r.file == null || r.file.length == 0) {
            return reply("请选择文件", null);
        }
        // fileName is always set along with file by multipart, so it is not null here; for
        // example, nextId 5 and "face.PNG" give "/upload/5.png".
        String path = "/upload/" + (nextId++) + (r.fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        uploads.put(path, r.file);
        a.member.addProperty("faceShow", path);
        // The member keeps the relative path, while the reply gives the absolute address.
        return reply("success", obj("faceShow", base + path));
    }

    // ---- goods and cart ----

    private JsonObject goods(String goodsId) {
        // Unlike the other calls, this reply wraps its data in code, message and data, and an
        // unknown id is a 404 refusal.
        JsonObject g = goods.get(goodsId);
        if (g == null) {
            throw new Refused(404, "商品不存在");
        }
        JsonArray productList = new JsonArray();
        for (JsonElement p : g.getAsJsonArray("productList")) {
            // A deep copy, so the added name and specs never reach the stored product.
            JsonObject product = p.getAsJsonObject().deepCopy();
            product.addProperty("name", str(g, "name"));
            StringBuilder specs = new StringBuilder();
            for (String[] spec : specs(g, product)) {
                // Spec values are joined with "、", for example "蓝色、L".
                specs.append(specs.length() > 0 ? "、" : "").append(spec[1]);
            }
            product.addProperty("specs", specs.toString());
            productList.add(product);
        }
        // specList is sent as stored, not passed through live.
        return obj("code", "0000", "message", "success", "data", obj("specList", g.get("specList"), "productList", productList));
    }

    /** [spec name, value] of a product, in spec_id order. */
    private static List<String[]> specs(JsonObject g, JsonObject product) {
        Set<String> chosen = new HashSet<String>();
        for (JsonElement v : product.getAsJsonArray("specList")) {
            chosen.add(str(v, "spec_value_id"));
        }
        List<JsonObject> specList = new ArrayList<JsonObject>();
        for (JsonElement s : g.getAsJsonArray("specList")) {
            specList.add(s.getAsJsonObject());
        }
        // Sorts a copy by numeric spec_id; within each spec, values keep their valueList order.
        specList.sort((x, y) -> Integer.compare(x.get("spec_id").getAsInt(), y.get("spec_id").getAsInt()));
        List<String[]> specs = new ArrayList<String[]>();
        for (JsonObject s : specList) {
            for (JsonElement v : s.getAsJsonArray("valueList")) {
                if (chosen.contains(str(v, "spec_value_id"))) {
                    specs.add(new String[]{str(s, "spec_name"), str(v, "spec_value")});
                }
            }
        }
        return specs;
    }

    private static BigDecimal price(JsonObject product) {
        // Built from the JSON text of the number, so 159.0 stays exact instead of going through a
        // double.
        return new BigDecimal(str(product, "price"));
    }

    /** The coupon price where there is one, else the price. */
    private static BigDecimal salePrice(JsonObject product) {
        BigDecimal coup = new BigDecimal(str(product, "coupPrice"));
        // A coupPrice of zero or below means no coupon, for example "0.0" gives the full price.
        return coup.signum() > 0 ? coup : price(product);
    }

    private static String money(BigDecimal amount) {
        // HALF_UP to two places, for example 0.5 becomes "0.50" and 1.005 becomes "1.01".
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject cart(Account a) {
        JsonArray items = new JsonArray();
        BigDecimal original = BigDecimal.ZERO, total = BigDecimal.ZERO;
        for (Line l : a.cart) {
            JsonObject g = goodsOfProduct.get(str(l.product, "product_id"));
            JsonArray specList = new JsonArray();
            for (String[] spec : specs(g, l.product)) {
                specList.add(obj("name", spec[0], "value", spec[1]));
            }
            // Set only while the going activity runs and lists this goods; otherwise obj drops the
            // field.
            String activity = activityOf(str(g, "goods_id"));
            items.add(obj("id", l.id, "product_id", str(l.product, "product_id"), "name", str(g, "name"),
                    "price", money(price(l.product)), "coupPrice", money(salePrice(l.product)),
                    "num", String.valueOf(l.num), "image_default", live(g.get("thumbnail")),
                    "others", obj("specList", specList), "pmtActivity", activity == null ? null : obj("activeName", activity)));
            original = original.add(price(l.product).multiply(BigDecimal.valueOf(l.num)));
            total = total.add(salePrice(l.product).multiply(BigDecimal.valueOf(l.num)));
        }
        // discountPrice is original minus total: for example, 2 pieces at price 199 with coupPrice
        // 159 give 398.00, 318.00 and 80.00. Shipping, coupon and the other charges are always
        // "0".
        JsonObject orderprice = obj("discountItem", new JsonArray(), "needPayMoney", money(total), "goodsPrice", money(total),
                "originalPrice", money(original), "orderPrice", money(total), "discountPrice", money(original.subtract(total)),
                "point", "0", "weight", "0", "protectPrice", "0", "shippingPrice", "0", "couponPrice", "0");
        // count is the total number of pieces, not the number of lines.
        return obj("cartItems", items, "count", String.valueOf(pieces(a)), "orderprice", orderprice);
    }

    private static int pieces(Account a) {
        int n = 0;
        for (Line l : a.cart) {
            n += l.num;
        }
        return n;
    }

    /** {cartCount: pieces in the cart, count: pieces on this line} as strings. */
    private static JsonObject cartCount(Account a, Line l) {
        return obj("cartCount", String.valueOf(pieces(a)), "count", String.valueOf(l == null ? 0 : l.num));
    }

    private JsonObject addToCart(Account a, String productId, String num) {
        JsonObject product = products.get(productId);
        if (product == null) {
            return reply("商品不存在", null);
        }
        // An empty num means 1; a non-numeric or non-positive num is refused through count().
        int n = count(num.isEmpty() ? "1" : num);
        Line line = null;
        for (Line l : a.cart) {
            // Compared by identity, which works because lines hold the instance from products.
            if (l.product == product) {
                line = l;
            }
        }
        // The existing count plus the new one must fit the stock: with store 2 and 2 already in
        // the line, adding 1 makes 3, which is refused and leaves the cart unchanged.
        if ((line == null ? 0 : line.num) + n > product.get("store").getAsInt()) {
            return reply("库存不足", null);
        }
        if (line == null) {
            line = new Line();
            // A line gets its id only when it is first made.
            line.id = String.valueOf(nextId++);
            line.product = product;
            a.cart.add(line);
        }
        line.num += n;
        return reply("success", cartCount(a, line));
    }

    private JsonObject setCartNum(Account a, String lineId, String num) {
        Line line = line(a, lineId);
        int n = count(num);
        // The new count replaces the old one and is checked against the stock alone.
        if (n > line.product.get("store").getAsInt()) {
            return reply("库存不足", null);
        }
        line.num = n;
        return reply("success", cartCount(a, line));
    }

    private static int count(String num) {
        try {
            int n = Integer.parseInt(num);
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        // "0", "-1" and "abc" all end here, as a refusal with status 200 that the app can show.
        throw new Refused(200, "购买数量不正确");
    }

    private static Line line(Account a, String id) {
        for (Line l : a.cart) {
            if (l.id.equals(id)) {
                return l;
            }
        }
        throw new Refused(404, "购物车商品不存在");
    }

    /** Goods not in the caller's cart, with their sale price. */
    private JsonObject recommend(Account a) {
        // A goods is left out if any of its products is in the cart; its listed price is the sale
        // price of its first product.
        Set<JsonObject> inCart = new HashSet<JsonObject>();
        if (a != null) {
            for (Line l : a.cart) {
                inCart.add(goodsOfProduct.get(str(l.product, "product_id")));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.values()) {
            if (!inCart.contains(g)) {
                list.add(obj("goods_id", str(g, "goods_id"), "name", str(g, "name"), "thumbnail", live(g.get("thumbnail")),
                        "price", money(salePrice(g.getAsJsonArray("productList").get(0).getAsJsonObject()))));
            }
        }
        return obj("goodsList", list);
    }

    // ---- pages ----

    /** The 逛 page: the activities' goods are filled from the goods data, times from now. */
    private JsonObject stroll() {
        // Works on a live copy, so the fields added below never reach the loaded page data.
        JsonObject page = live(go).getAsJsonObject();
        for (String activity : new String[]{"goingActivity", "futureActivity"}) {
            for (JsonElement e : page.getAsJsonObject(activity).getAsJsonArray("pmtGoods")) {
                JsonObject pmt = e.getAsJsonObject();
                // An id that is not in the goods data makes g or product null, and the failure is
                // answered as a 500.
                JsonObject g = goods.get(str(pmt, "goodsId")), product = products.get(str(pmt, "productId"));
                pmt.addProperty("name", str(g, "name"));
                pmt.add("thumbnailShow", live(g.get("thumbnail")));
                // Prices are sent here as JSON numbers, unlike the two-decimal strings in the
                // cart.
                pmt.addProperty("price", price(product).doubleValue());
                pmt.addProperty("coupPrice", salePrice(product).doubleValue());
            }
        }
        return page;
    }

    /** Name of the going activity if it runs now and holds this goods, else null. */
    private String activityOf(String goodsId) {
        // Reads the raw page data, so "now±Nh" times are worked out again from the clock on each
        // call.
        JsonObject going = go.getAsJsonObject("goingActivity");
        long now = System.currentTimeMillis();
        // With beginTime "now-2h" and endTime "now+22h", the activity counts as running at any
        // call.
        if (time(str(going, "beginTime")) > now || time(str(going, "endTime")) < now) {
            return null;
        }
        for (JsonElement pmt : going.getAsJsonArray("pmtGoods")) {
            if (goodsId.equals(str(pmt, "goodsId"))) {
                return str(going, "activeName");
            }
        }
        return null;
    }

    private JsonObject stars(String type) {
        JsonArray list = new JsonArray();
        for (JsonElement s : star.getAsJsonArray("starList")) {
            // An empty type lists every star.
            if (type.isEmpty() || type.equals(str(s, "type"))) {
                list.add(live(s));
            }
        }
        return obj("starList", list);
    }

    // ---- addresses ----

    private JsonObject newAddress(Account a, Req r) {
        String refusal = checkAddress(r, true);
        if (refusal != null) {
            return reply(refusal, null);
        }
        JsonObject addr = new JsonObject();
        for (String f : ADDRESS_FIELDS) {
            addr.addProperty(f, r.param(f));
        }
        // Sent as idCard and stored as id_card.
        addr.addProperty("id_card", r.param("idCard"));
        addAddress(a, addr);
        return reply("成功", obj("addr_id", str(addr, "addr_id")));
    }

    private JsonObject editAddress(Account a, Req r) {
        // The address is looked up before the fields are checked, so an unknown id is a 404 even
        // when the fields are also invalid.
        JsonObject addr = address(a, r.param("addr_id"));
        String refusal = checkAddress(r, false);
        if (refusal != null) {
            return reply(refusal, null);
        }
        for (String f : ADDRESS_FIELDS) {
            if (r.params.containsKey(f)) {
                addr.addProperty(f, r.param(f));
            }
        }
        if (r.params.containsKey("idCard")) {
            addr.addProperty("id_card", r.param("idCard"));
        }
        // "1" makes the address the default; any other value leaves the defaults as they are.
        if ("1".equals(r.param("def_addr"))) {
            makeDefault(a, addr);
        }
        return reply("成功", null);
    }

    /** The refusal for a new (all fields needed) or edited (fields sent) address, or null. */
    private static String checkAddress(Req r, boolean isNew) {
        // A new address needs all three fields; an edit checks only those it sends.
        if ((isNew || r.params.containsKey("name")) && r.param("name").isEmpty()) {
            return "收货人姓名不能为空";
        }
        if ((isNew || r.params.containsKey("mobile")) && !MOBILE.matcher(r.param("mobile")).matches()) {
            return "手机号码格式不正确";
        }
        if ((isNew || r.params.containsKey("addr")) && r.param("addr").isEmpty()) {
            return "详细地址不能为空";
        }
        return null;
    }

    /** Gives the address its ids; the first address of a member is its default. */
    private void addAddress(Account a, JsonObject addr) {
        addr.addProperty("addr_id", String.valueOf(nextId++));
        addr.addProperty("member_id", a.memberId);
        // Only an account's first address becomes its default here.
        addr.addProperty("def_addr", a.addresses.isEmpty() ? "1" : "0");
        a.addresses.add(addr);
    }

    private static JsonObject address(Account a, String addrId) {
        for (JsonObject addr : a.addresses) {
            if (str(addr, "addr_id").equals(addrId)) {
                return addr;
            }
        }
        throw new Refused(404, "地址不存在");
    }

    private static void makeDefault(Account a, JsonObject addr) {
        for (JsonObject other : a.addresses) {
            // Leaves exactly one address marked "1", even when addr is already the default.
            other.addProperty("def_addr", other == addr ? "1" : "0");
        }
    }

    // ---- helpers ----

    private Account newAccount(String mobile, String password) {
        Account a = new Account();
        a.memberId = String.valueOf(nextId++);
        a.mobile = mobile;
        a.password = password;
        // Replaces any account with the same mobile; register refuses a mobile that is already
        // registered before it gets here.
        accounts.put(mobile, a);
        return a;
    }

    private static JsonObject reply(String message, JsonElement data) {
        // A null data leaves the data key out of the reply.
        return obj("message", message, "data", data);
    }

    /** An object of the pairs key, value (a JsonElement or a String); null values are left out. */
    private static JsonObject obj(Object... pairs) {
        // pairs alternates String keys with values; a value that is neither a JsonElement nor a
        // String fails the cast.
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((String) v));
            }
        }
        return o;
    }

    /** A copy of data as served: "/..." made absolute on this server, "now±Nh" made a time. */
    private JsonElement live(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            // A missing or null element becomes JSON null, so callers can add it without a check.
            return JsonNull.INSTANCE;
        } else if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                copy.add(live(x));
            }
            return copy;
        } else if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                copy.add(x.getKey(), live(x.getValue()));
            }
            return copy;
        } else if (e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        } else if (e.getAsJsonPrimitive().isString() && NOW.matcher(e.getAsString()).matches()) {
            // Formatted at request time, for example "now+22h" gives the clock time 22 hours from
            // this request.
            return new JsonPrimitive(new SimpleDateFormat(TIME).format(new Date(time(e.getAsString()))));
        }
        // Numbers, booleans and other strings are returned unchanged.
        return e;
    }

    private static long time(String s) {
        Matcher m = NOW.matcher(s);
        if (m.matches()) {
            // "now+22h" adds 22 × 3,600,000 = 79,200,000 ms to the current time.
            return System.currentTimeMillis() + Long.parseLong(m.group(1)) * 3600000L;
        }
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (ParseException e) {
            // A time in the data that is in neither form fails; inside a request this is answered
            // as a 500.
            throw new IllegalStateException("bad time in the data: " + s, e);
        }
    }

    private static String str(JsonElement o, String field) {
        JsonElement v = o.getAsJsonObject().get(field);
        // A missing or null field reads as ""; a number gives its text, for example 2 gives "2".
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject load(String name) {
        try (InputStream in = open(name)) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop data " + name + " unreadable", e);
        }
    }

    /** From the class path ("stubserver/NAME"), else from stubs/server/data/stubserver/ under the working directory. */
    private static InputStream open(String name) throws IOException {
        // The class path is tried first, then the file under the working directory; if neither has
        // the file, load reports it as unreadable.
        InputStream in = ShopServer.class.getClassLoader().getResourceAsStream("stubserver/" + name);
        return in != null ? in : new FileInputStream("stubs/server/data/stubserver/" + name);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
