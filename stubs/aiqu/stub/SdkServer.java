/*
 * Stand-in for the SDK's own server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers each call GetDataImpl makes from the request and its own state (accounts, balances,
 * small accounts, orders, SMS codes, gift codes), with games, gifts, coupons and pay channels from
 * data.json beside it. Each new account holds the data file's coupons until a charge uses one.
 * Balances start at 0 and orders stay unpaid unless a test's own call credits or pays them. A
 * web charge that coupon and 福利币 cover whole needs no pay page: it completes at once and
 * answers 11. SMS codes are printed, as a gateway would send them.
 */
package aiqu.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {
    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> trumpets = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> claimed = new HashMap<>();
    private final Map<String, Integer> handedOut = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 1000;

    private SdkServer() throws IOException, JSONException {
        InputStream in = SdkServer.class.getResourceAsStream("data.json");
        data = new JSONObject(new String(read(in), StandardCharsets.UTF_8));
        JSONArray given = data.getJSONArray("accounts");
        for (int i = 0; i < given.length(); i++) {
            JSONObject a = given.getJSONObject(i);
            addAccount(a.getString("username"), a.getString("password"), a.getString("phone"),
                    a.getBoolean("realname"), a.getInt("age"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static SdkServer start() throws IOException, JSONException {
        return new SdkServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // A test's own calls.

    public synchronized void addAccount(String username, String password, String phone, boolean realName, int age) {
        JSONObject a = new JSONObject();
        try {
            a.put("username", username).put("password", password).put("phone", phone).put("id", nextUid++)
                    .put("isIdcard", realName ? "1" : "0").put("age", age).put("banned", false)
                    .put("ttb", 0.0).put("djq", 0.0).put("flb", 0.0).put("coupons", data.getJSONArray("coupons"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        accounts.put(username, a);
    }

    public synchronized void credit(String username, double ttb, double djq, double flb) throws JSONException {
        JSONObject a = accounts.get(username);
        a.put("ttb", a.getDouble("ttb") + ttb).put("djq", a.getDouble("djq") + djq).put("flb", a.getDouble("flb") + flb);
    }

    public synchronized void ban(String username) throws JSONException {
        accounts.get(username).put("banned", true);
    }

    public synchronized void markPaid(String orderId) throws JSONException {
        orders.get(orderId).put("paid", true);
    }

    /** The last order made, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** The SMS code last sent to the phone. */
    public synchronized String smsCode(String phone) {
        return codes.get(phone);
    }

    // The protocol: POST /api/<call> with a JSON body, answered {"code", "msg", "data", ...}.

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        String body;
        try {
            if (path.startsWith("/pay")) {
                type = "text/html; charset=utf-8";
                body = payPage(exchange.getRequestURI().getQuery());
            } else {
                String request = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
                synchronized (this) {
                    body = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(request)).toString();
                }
            }
        } catch (Exception e) {
            body = "{\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * The pay page only shows the order number and the sum owed. Nothing on it takes a payment,
     * unlike a real pay page, so an order stays unpaid until a test calls markPaid.
     */
    private synchronized String payPage(String query) {
        JSONObject order = orders.get(query == null ? "" : query.replace("order=", ""));
        return "<html><body><h3>订单 " + (order == null ? "不存在" : order.optString("orderid") + " 应付 "
                + order.optDouble("money") + " 元") + "</h3></body></html>";
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return result(1, "").put("data", data);
    }

    private JSONObject game(String gameid) {
        JSONObject game = data.optJSONObject("games").optJSONObject(gameid);
        return game == null ? new JSONObject() : game;
    }

    private JSONObject answer(String call, JSONObject q) throws Exception {
        JSONObject a = accounts.get(q.optString(q.has("z") ? "z" : "username"));
        switch (call) {
            case "login":
                if (a == null || !a.getString("password").equals(q.optString("password"))) {
                    return result(0, "账号或密码错误");
                }
                return a.getBoolean("banned") ? result(-77, "该账号已被禁止登录") : ok(accountData(a));
            case "insertLogin":
                if (a == null) {
                    return result(-4, "账号不存在");
                }
                if (a.getBoolean("banned")) {
                    return result(-77, "该账号已被禁止登录");
                }
                if (!a.getString("password").equals(q.optString("password"))) {
                    return result(0, "账号或密码错误");
                }
                return result(1, "").put("username", a.get("username")).put("password", a.get("password"))
                        .put("age", String.valueOf(a.getInt("age"))).put("image_url", "").put("rz", rz(a));
            case "getUserInfo":
                return a == null ? result(0, "账号不存在")
                        : ok(new JSONObject().put("ttb", a.get("ttb")).put("djq", a.get("djq")).put("flb", a.get("flb")));
            case "checkDeduction":
                JSONArray usable = new JSONArray();
                JSONArray owned = a == null ? new JSONArray() : a.getJSONArray("coupons");
                for (int i = 0; i < owned.length(); i++) {
                    if (owned.getJSONObject(i).getDouble("full") <= q.optDouble("mm")) {
                        usable.put(owned.getJSONObject(i));
                    }
                }
                return ok(usable);
            case "getChannelMsg":
                return ok(data.getJSONArray("channels"));
            case "chargeTTB":
                return charge(a, q, "ttb", "平台币不够");
            case "chargeDZQ":
                return charge(a, q, "djq", "代金券不足");
            case "chargeJZ":
            case "WxH5Pay":
            case "alipayH5Pay":
            case "alipay2server":
            case "cloudPay":
                JSONObject refused = realNameRefusal(a);
                if (refused != null) {
                    return refused;
                }
                if (q.optDouble("money") <= 0 && !call.equals("cloudPay")) {
                    JSONObject done = charge(a, q, null, null);
                    return done.getInt("code") == 1 ? result(11, "抵扣后无需支付，订单已完成") : done;
                }
                JSONObject order = newOrder(q, false);
                String payUrl = url() + "pay?order=" + order.getString("orderid");
                if (call.equals("alipay2server")) {
                    return ok("out_trade_no=" + order.getString("orderid") + "&total_amount=" + order.get("money")
                            + "&subject=" + q.optString("productname"));
                }
                int channel = q.optInt("channel");
                return call.equals("cloudPay") && (channel == 3 || channel == 5) ? result(2, "").put("data", payUrl) : ok(payUrl);
            case "checkOrder":
                JSONObject checked = orders.get(q.optString("orderid"));
                return checked != null && checked.getBoolean("paid") ? result(1, "已支付") : result(0, "订单未支付");
            case "getChargeRecord":
                JSONArray records = new JSONArray();
                for (JSONObject o : orders.values()) {
                    if (o.getString("username").equals(q.optString("username"))) {
                        records.put(o);
                    }
                }
                return ok(records);
            case "submitRealName":
                String idcard = q.optString("idcard");
                if (a == null || idcard.length() != 18 || q.optString("realname").isEmpty()) {
                    return result(0, "姓名或身份证号有误");
                }
                LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                a.put("isIdcard", "1").put("age", Period.between(birth, LocalDate.now()).getYears());
                return result(1, "实名认证成功").put("age", String.valueOf(a.getInt("age")));
            case "getGift":
                JSONObject lists = new JSONObject().put("gift", new JSONArray()).put("paygift", new JSONArray())
                        .put("levelgift", new JSONArray());
                JSONArray gifts = data.getJSONArray("gifts");
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject g = gifts.getJSONObject(i);
                    if (g.getString("gameid").equals(q.optString("gameid"))) {
                        String code = claimed.get(q.optString("username") + "|" + g.getString("giftid"));
                        lists.getJSONArray(g.getString("type")).put(new JSONObject().put("giftid", g.get("giftid"))
                                .put("pic1", g.get("pic1")).put("name", g.get("name")).put("remain_num", remaining(g))
                                .put("status", code == null ? "0" : "1").put("excerpt", g.get("excerpt"))
                                .put("card_info", code == null ? "" : code).put("card_context", g.get("card_context")));
                    }
                }
                return ok(lists);
            case "getDetailsCodeUrl":
                return claim(q.optString("username"), q.optString("giftid"));
            case "getTrumpet":
                return ok(new JSONArray(trumpetsOf(q)));
            case "addTrumpet":
                if (a == null || q.optString("nickname").trim().isEmpty()) {
                    return result(0, "请输入小号名称");
                }
                List<JSONObject> list = trumpetsOf(q);
                list.add(new JSONObject().put("nickname", q.getString("nickname").trim())
                        .put("username", a.getString("username") + "_" + (list.size() + 1)).put("uid", String.valueOf(nextUid++)));
                return result(1, "添加成功");
            case "trumpetLogin":
                for (JSONObject t : trumpetsOf(q)) {
                    if (t.getString("username").equals(q.optString("xiaohao"))) {
                        String time = String.valueOf(System.currentTimeMillis() / 1000);
                        String sign = md5("username=" + t.getString("username") + "&appkey="
                                + game(q.optString("gameid")).optString("appkey") + "&logintime=" + time);
                        return ok(new JSONObject().put("login_time", time).put("sign", sign))
                                .put("age", String.valueOf(a.getInt("age"))).put("rz", rz(a));
                    }
                }
                return result(0, "小号不存在");
            case "loginRecord":
                return a == null ? result(0, "账号不存在") : result(1, "");
            case "getNotice":
                return ok(game(q.optString("gameid")).optString("notice"));
            case "sendCode":
                String phone = q.optString("phone");
                if (phone.length() != 11) {
                    return result(0, "手机号码有误");
                }
                String sms = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, sms);
                System.out.println("[sms] " + phone + ": " + sms);
                return result(1, "验证码已发送");
            case "phoneRegister":
                String newPhone = q.optString("phone");
                if (!q.optString("code").equals(codes.get(newPhone))) {
                    return result(0, "验证码错误");
                }
                if (accounts.containsKey(newPhone) || q.optString("password").isEmpty()) {
                    return result(0, accounts.containsKey(newPhone) ? "该手机号已注册" : "请输入密码");
                }
                codes.remove(newPhone);
                addAccount(newPhone, q.optString("password"), newPhone, false, 0);
                return ok(accountData(accounts.get(newPhone)));
            case "forgetPwd":
                for (JSONObject account : accounts.values()) {
                    if (account.getString("phone").equals(q.optString("phone"))) {
                        if (!q.optString("code").equals(codes.get(q.optString("phone")))) {
                            return result(0, "验证码错误");
                        }
                        codes.remove(q.optString("phone"));
                        account.put("password", q.optString("password"));
                        return result(1, "密码重置成功");
                    }
                }
                return result(0, "该手机号未注册");
            case "getGameDeduction":
                return ok(data.getJSONArray("coupons"));
            case "getMyDeduction":
                return ok(a == null ? new JSONArray() : a.getJSONArray("coupons"));
            case "getRebate":
                JSONObject game = game(q.optString("gameid"));
                return ok(new JSONObject().put("rebate", game.optString("rebate"))
                        .put("vip", game.has("vip") ? game.getJSONArray("vip") : new JSONArray()));
            default:
                return result(-1, "未知接口 " + call);
        }
    }

    private static JSONObject accountData(JSONObject a) throws JSONException {
        return new JSONObject().put("id", String.valueOf(a.get("id"))).put("username", a.get("username"))
                .put("password", a.get("password")).put("isIdcard", a.get("isIdcard")).put("phone", a.get("phone"))
                .put("is_phone", 1).put("channel_name", "爱趣").put("channel_img_url", "");
    }

    private static String rz(JSONObject a) throws JSONException {
        return "1".equals(a.getString("isIdcard")) ? "0" : "1";
    }

    /** -21 while the real name is owed, -22 under 18, else null. */
    private static JSONObject realNameRefusal(JSONObject a) throws JSONException {
        if (a == null) {
            return result(0, "账号不存在");
        }
        if (!"1".equals(a.getString("isIdcard"))) {
            return result(-21, "请先进行实名认证");
        }
        return a.getInt("age") < 18 ? result(-22, "未满18周岁不能充值") : null;
    }

    private JSONObject newOrder(JSONObject q, boolean paid) throws JSONException {
        String id = q.optString("orderid");
        if (id.isEmpty()) {
            id = "stub" + System.nanoTime();
        }
        JSONObject order = new JSONObject().put("orderid", id).put("username", q.optString("username"))
                .put("money", q.optDouble("money")).put("paytype", q.optString("paytype"))
                .put("productname", q.optString("productname")).put("paid", paid);
        orders.put(id, order);
        return order;
    }

    /**
     * Platform coins or vouchers (or, with no balance, a charge that coupon and 福利币 cover whole):
     * debits the balance, the 福利币 used and the coupon chosen.
     */
    private JSONObject charge(JSONObject a, JSONObject q, String balance, String notEnough) throws JSONException {
        JSONObject refused = realNameRefusal(a);
        if (refused != null) {
            return refused;
        }
        double money = q.optDouble("money");
        double flb = q.optString("flb").isEmpty() ? 0 : Double.parseDouble(q.optString("flb"));
        if (balance != null && a.getDouble(balance) < money) {
            return result(0, notEnough);
        }
        if (a.getDouble("flb") < flb) {
            return result(0, "福利币不够");
        }
        if (balance != null) {
            a.put(balance, a.getDouble(balance) - money);
        }
        a.put("flb", a.getDouble("flb") - flb);
        JSONArray kept = new JSONArray();
        JSONArray owned = a.getJSONArray("coupons");
        for (int i = 0; i < owned.length(); i++) {
            if (!owned.getJSONObject(i).getString("cid").equals(q.optString("cid"))) {
                kept.put(owned.getJSONObject(i));
            }
        }
        a.put("coupons", kept);
        newOrder(q, true);
        return result(1, "支付成功");
    }

    private List<JSONObject> trumpetsOf(JSONObject q) {
        return trumpets.computeIfAbsent(q.optString("username") + "|" + q.optString("gameid"), k -> new ArrayList<>());
    }

    private int remaining(JSONObject gift) throws JSONException {
        return gift.getJSONArray("codes").length() - handedOut.getOrDefault(gift.getString("giftid"), 0);
    }

    private JSONObject claim(String username, String giftid) throws JSONException {
        JSONArray gifts = data.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            if (g.getString("giftid").equals(giftid)) {
                String key = username + "|" + giftid;
                if (!claimed.containsKey(key)) {
                    if (remaining(g) <= 0) {
                        return result(0, "礼包已领完");
                    }
                    int next = handedOut.getOrDefault(giftid, 0);
                    claimed.put(key, g.getJSONArray("codes").getString(next));
                    handedOut.put(giftid, next + 1);
                }
                return ok(new JSONObject().put("code", claimed.get(key)));
            }
        }
        return result(0, "礼包不存在");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
