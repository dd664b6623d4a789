// A stand-in for the game's account and pay server: the /sguser/... protocol plus the token
// (/user/getToken) and order-id (/pay/getOrderID) requests. Everything is kept in memory; it
// listens on 127.0.0.1 and is started by the start command and the tests.
package com.lanriren.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class SdkServer {
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dX]$");
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final long CODE_TTL_MS = 5 * 60 * 1000L;
    private static final String PARTNER_ID = "1900000109";
    private static final int PHONE_AUTH = 1, WECHAT = 2, QQ = 3, ACCOUNT = 4, TAPTAP = 7;

    private record Auth(int type, String key, String name) {}
    private record SmsCode(String code, long expires) {}
    private record Order(String userId, String productName, long money, String cpOrderId) {}

    private static final class User {
        String id, username, password, realName = "", idCard = "", token;
        int realNameState;
        long loginTs;
        final List<Auth> auths = new ArrayList<>();
    }

    private final HttpServer http;
    private final int[] loginTypes;
    private final int realName;
    private final String wxAppId;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<Integer, Map<String, String>> index = new HashMap<>(); // authType -> key -> userId
    private final Map<String, String> idCards = new HashMap<>();             // ID card -> userId
    private final Map<String, SmsCode> liveCodes = new HashMap<>();          // phone -> unused code
    private final Map<String, String> sentCodes = new HashMap<>();           // phone -> last code sent
    private final Map<String, Order> orders = new HashMap<>();
    private long nextUserId = 100001;
    private long nextOrderId = 20000001;

    /** Binds 127.0.0.1:port (com.sun.net.httpserver.HttpServer) and starts serving. */
    public SdkServer(int port, int[] loginTypes, int realName, String wxAppId) throws IOException {
        this.loginTypes = loginTypes.clone();
        this.realName = realName;
        this.wxAppId = wxAppId;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent" to that phone, or null. */
    public synchronized String smsCode(String phone) {
        return sentCodes.get(phone);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JSONObject reply;
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            reply = handle(path, p);
        } catch (Exception e) {
            e.printStackTrace();
            reply = state(0);
        }
        System.out.println("[server] " + ex.getRequestMethod() + " " + path + " -> " + reply.optInt("state"));
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private synchronized JSONObject handle(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "/sguser/config":
                return ok(new JSONObject().put("loginType", new JSONArray(loginTypes)).put("rn", realName));
            case "/sguser/register": {
                String name = p.getOrDefault("name", ""), password = p.getOrDefault("password", "");
                if (name.isEmpty() || password.isEmpty()) return state(21);
                if (find(ACCOUNT, name) != null) return state(40);
                User u = createUser(name);
                u.password = password;
                return loginReply(u, ACCOUNT, name, name);
            }
            case "/sguser/login": {
                String name = p.getOrDefault("name", ""), password = p.getOrDefault("password", "");
                if (name.isEmpty() || password.isEmpty()) return state(21);
                User u = find(ACCOUNT, name);
                if (u == null) return state(6);
                if (!password.equals(u.password)) return state(44);
                return loginReply(u, ACCOUNT, name, name);
            }
            case "/sguser/authCode": {
                String phone = p.getOrDefault("phone", "");
                if (!PHONE.matcher(phone).matches()) return state(30);
                String code = String.format("%06d", random.nextInt(1_000_000));
                liveCodes.put(phone, new SmsCode(code, System.currentTimeMillis() + CODE_TTL_MS));
                sentCodes.put(phone, code);
                System.out.println("[sms] " + phone + ": " + code);
                return state(1);
            }
            case "/sguser/phoneLogin", "/sguser/phoneBinding": {
                String phone = p.getOrDefault("phone", "");
                int check = checkCode(phone, p.getOrDefault("authCode", ""));
                if (check != 1) return state(check);
                JSONObject reply = path.endsWith("Login") ? login(PHONE_AUTH, phone, maskPhone(phone), phone)
                        : bind(p.get("userId"), PHONE_AUTH, phone, maskPhone(phone), 35);
                if (reply.getInt("state") == 1) liveCodes.remove(phone);
                return reply;
            }
            case "/sguser/phoneFastlogin": {
                // The dypnsToken parameter is taken to be the phone number itself. A real one-tap
                // login token is opaque and the server exchanges it with the provider to learn the
                // number.
                String phone = p.getOrDefault("dypnsToken", "");
                return PHONE.matcher(phone).matches() ? login(PHONE_AUTH, phone, maskPhone(phone), phone) : state(0);
            }
            case "/sguser/wxpay/login", "/sguser/wxpay/wxBinding": {
                // The WeChat code is used as the identity key itself, so the same code always
                // finds the same user. In WeChat's OAuth flow, each sign-in yields a fresh
                // single-use code that the server exchanges for a stable openid. Here, a new code
                // for the same person creates a new user.
                String code = p.getOrDefault("code", "");
                return loginOrBind(path, p, WECHAT, code, "微信用户" + lastFour(code), 41);
            }
            case "/sguser/wxpay/qqLogin", "/sguser/wxpay/qqBinding": {
                String openId = p.getOrDefault("openId", ""), nickname = p.getOrDefault("nickname", "");
                return loginOrBind(path, p, QQ, openId, nickname.isEmpty() ? "QQ用户" + lastFour(openId) : nickname, 42);
            }
            case "/sguser/taptap/login", "/sguser/taptap/binding": {
                String kid = p.getOrDefault("kid", "");
                return loginOrBind(path, p, TAPTAP, kid, "TapTap用户" + lastFour(kid), 49);
            }
            case "/sguser/realname/verify":
                return verifyRealName(users.get(p.get("userID")), p.getOrDefault("realName", ""),
                        p.getOrDefault("idCard", "").toUpperCase());
            case "/sguser/deleteAccount": {
                User u = users.get(p.get("userId"));
                if (u == null || u.token == null || !u.token.equals(p.get("token"))) return state(46);
                for (Auth a : u.auths) index.get(a.type()).remove(a.key());
                idCards.remove(u.idCard);
                users.remove(u.id);
                return state(1);
            }
            case "/user/getToken": {
                User u = users.get(p.get("userID"));
                if (u == null) return state(6);
                u.token = randomHex(16);
                return ok(new JSONObject().put("userID", Long.parseLong(u.id)).put("username", u.username).put("token", u.token));
            }
            case "/pay/getOrderID":
                return createOrder(p);
            case "/sguser/wxpay/orderInfo": {
                Order o = orders.get(p.get("orderID"));
                if (o == null) return state(15);
                Map<String, String> req = new TreeMap<>();
                req.put("appid", wxAppId);
                req.put("partnerid", PARTNER_ID);
                // The prepayid is made up from the order id here. With WeChat Pay it comes back
                // from the unified-order request to WeChat.
                req.put("prepayid", "wx_prepay_" + p.get("orderID"));
                req.put("package", "Sign=WXPay");
                req.put("noncestr", randomHex(8));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is the uppercase MD5 of the sorted fields alone. WeChat Pay's v2
                // app-payment signature appends "&key=" and the merchant's API key before hashing.
                String signed = String.join("&", req.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).toList());
                byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
                req.put("sign", HexFormat.of().withUpperCase().formatHex(md5));
                return ok(new JSONObject(req));
            }
            case "/sguser/alipay/orderInfo": {
                String orderId = p.get("orderID");
                Order o = orders.get(orderId);
                if (o == null) return state(15);
                // This orderInfo is a plain unsigned query string without app_id, method,
                // biz_content or sign. The Alipay SDK's pay call expects a string signed by the
                // merchant's server with those fields.
                String info = "out_trade_no=" + orderId
                        + "&total_amount=" + String.format("%d.%02d", o.money() / 100, o.money() % 100)
                        + "&subject=" + URLEncoder.encode(o.productName(), StandardCharsets.UTF_8)
                        + "&timestamp=" + System.currentTimeMillis() / 1000;
                return ok(new JSONObject().put("orderInfo", info));
            }
            default:
                return state(0);
        }
    }

    /** 1 if the phone has a live code equal to the given one, else 34 (none) or 33 (different). */
    private int checkCode(String phone, String code) {
        SmsCode c = liveCodes.get(phone);
        if (c == null || System.currentTimeMillis() > c.expires()) return 34;
        return c.code().equals(code) ? 1 : 33;
    }

    /** A third-party login (identity found or created) or, for a .../binding path, a binding. */
    private JSONObject loginOrBind(String path, Map<String, String> p, int type, String key, String name,
                                   int boundCode) throws JSONException {
        if (key.isEmpty()) return state(21);
        if (path.toLowerCase().endsWith("binding")) return bind(p.get("userId"), type, key, name, boundCode);
        return login(type, key, name, name);
    }

    /** Finds the user by that identity, or creates one with the given username. */
    private JSONObject login(int type, String key, String name, String username) throws JSONException {
        User u = find(type, key);
        if (u == null) u = createUser(username);
        return loginReply(u, type, key, name);
    }

    /** Adds the identity to the given user, unless another user holds it (boundCode). */
    private JSONObject bind(String userId, int type, String key, String name, int boundCode) throws JSONException {
        User u = users.get(userId);
        if (u == null) return state(6);
        User holder = find(type, key);
        if (holder != null && holder != u) return state(boundCode);
        return loginReply(u, type, key, name);
    }

    private JSONObject verifyRealName(User u, String name, String idCard) throws JSONException {
        if (u == null) return state(6);
        if (name.isEmpty()) return state(21);
        LocalDate birth = idCardBirth(idCard);
        if (birth == null) return state(8);
        String holder = idCards.get(idCard);
        if (holder != null && !holder.equals(u.id)) return state(50);
        idCards.remove(u.idCard);
        idCards.put(idCard, u.id);
        u.realNameState = 1;
        u.realName = name;
        u.idCard = idCard;
        return ok(new JSONObject().put("userID", Long.parseLong(u.id)).put("realNameState", 1)
                .put("realName", name).put("idCard", idCard)
                .put("age", Period.between(birth, LocalDate.now()).getYears()).put("pi", ""));
    }

    /** The birth date of a valid mainland 18-character ID number, or null if it is not valid. */
    private static LocalDate idCardBirth(String id) {
        if (!ID_CARD.matcher(id).matches()) return null;
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), BIRTH);
        } catch (DateTimeParseException e) {
            return null;
        }
        if (birth.isAfter(LocalDate.now())) return null;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17) ? birth : null;
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        String money = p.getOrDefault("money", "");
        if (p.getOrDefault("productID", "").isEmpty() || !money.matches("\\d{1,15}") || Long.parseLong(money) == 0) {
            return state(21);
        }
        String orderId = String.valueOf(nextOrderId++);
        orders.put(orderId, new Order(p.getOrDefault("userID", ""), p.getOrDefault("productName", ""),
                Long.parseLong(money), p.getOrDefault("cpOrderID", "")));
        return ok(new JSONObject().put("orderID", orderId));
    }

    private User find(int type, String key) {
        String id = index.computeIfAbsent(type, t -> new HashMap<>()).get(key);
        return id == null ? null : users.get(id);
    }

    private User createUser(String username) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = username;
        users.put(u.id, u);
        return u;
    }

    /** Records the way just used (first in the list, replacing any older one of that type) and answers with userInfo. */
    private JSONObject loginReply(User u, int type, String key, String name) throws JSONException {
        Map<String, String> byKey = index.computeIfAbsent(type, t -> new HashMap<>());
        for (Auth a : new ArrayList<>(u.auths)) {
            if (a.type() != type) continue;
            u.auths.remove(a);
            if (!a.key().equals(key)) byKey.remove(a.key());
        }
        u.auths.add(0, new Auth(type, key, name));
        byKey.put(key, u.id);
        u.loginTs = System.currentTimeMillis() / 1000;
        JSONArray auth = new JSONArray();
        for (Auth a : u.auths) {
            auth.put(new JSONObject().put("authType", a.type()).put("extra", new JSONObject().put("name", a.name())));
        }
        JSONObject info = new JSONObject().put("userId", u.id).put("username", u.username)
                .put("realNameState", u.realNameState).put("loginTs", u.loginTs).put("userAuth", auth);
        return ok(new JSONObject().put("userInfo", info));
    }

    private static String maskPhone(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String lastFour(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static JSONObject state(int state) {
        return new JSONObject(Map.of("state", state));
    }

    private static JSONObject ok(JSONObject data) {
        return new JSONObject(Map.of("state", 1, "data", data));
    }
}
