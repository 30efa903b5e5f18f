/*
 * Wraps each server call as a method that builds a JSON body, either from key/value pairs through
 * params or from a caller's JSON string. post then sends it as one blocking HTTP POST and folds
 * the reply or any failure into a ResultCode. The list calls run the reply's data through array
 * and map each element to a typed object. The shared instance has no fields, but several methods
 * read gameid or the username from WancmsSDKAppService's static fields at call time, so those must
 * be set beforehand. Every method blocks on the network, which is why the UI code calls them from
 * AsyncTasks.
 */
package com.sdk.aiqu.util;

import android.content.Context;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.TrumpetResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK server's calls: each posts its parameters as JSON to UConstants.BASE_URL + the call's
 * name and reads {"code", "msg", "data", ...} back. A failed request answers code -1 with the
 * reason in msg, and the list calls an empty list.
 */
public class GetDataImpl {
    private static GetDataImpl instance;

    /**
     * The context is neither used nor kept, so every caller gets the same lazily created instance.
     * synchronized stops two threads from creating two of them.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    /**
     * Arguments alternate key, value. A null value is sent as an empty string, so params("phone",
     * null) gives {"phone":""}. If a put throws, the stack trace is printed and the pairs put
     * before it are returned.
     */
    static JSONObject params(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Never returns null. Every outcome sets code: the server's value, -1 for a non-200 status, or
     * -1 with the exception text for any thrown error.
     */
    ResultCode post(String action, JSONObject request) {
        ResultCode result = new ResultCode();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(UConstants.BASE_URL + action).openConnection();
            // Allows 10 seconds to connect and 15 seconds between reads. A timeout throws and ends
            // in the catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // The body is written before the status is read, because getResponseCode sends the
            // request if it hasn't gone yet.
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status other than 200 stops here with the status number in msg, for example 500
            // yields code -1, and the body isn't read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result.code = -1;
                result.msg = "服务器错误(" + conn.getResponseCode() + ")";
                return result;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at end of stream, collecting the whole
            // body before parsing.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A body that isn't a JSON object throws here and is reported as a network failure
            // through the catch.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // A reply without a code field counts as -1, the same as a failed request.
            result.code = json.optInt("code", -1);
            result.msg = json.optString("msg");
            // data keeps any JSON type as text: an array or object becomes its JSON string, a
            // number its digits. A missing key leaves data null.
            result.data = json.has("data") ? json.get("data").toString() : null;
            // These fields are read on every call but filled only by replies that carry them;
            // otherwise they are empty strings.
            result.username = json.optString("username");
            result.password = json.optString("password");
            result.age = json.optString("age");
            result.image_url = json.optString("image_url");
            result.rz = json.optString("rz");
        } catch (Exception e) {
            result.code = -1;
            result.msg = "网络连接失败：" + e.getMessage();
        }
        return result;
    }

    /**
     * For calls whose body is given as a JSON string. A string that doesn't parse gives code -1
     * with the parser's message, and nothing is sent.
     */
    private ResultCode post(String action, String json) {
        try {
            return post(action, new JSONObject(json));
        } catch (Exception e) {
            ResultCode result = new ResultCode();
            result.code = -1;
            result.msg = e.getMessage();
            return result;
        }
    }

    /** The answer's data as a JSON array: empty when the request failed. */
    private static JSONArray array(ResultCode result) {
        try {
            // Only code 1 counts as success. Data that is missing or not a JSON array also gives
            // an empty array, so callers can loop without checks.
            return result.code == 1 ? new JSONArray(result.data) : new JSONArray();
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static List deductions(ResultCode result) {
        List list = new ArrayList();
        JSONArray array = array(result);
        for (int i = 0; i < array.length(); i++) {
            // Each element is read as an object with five coupon fields, and a missing field
            // becomes an empty string.
            JSONObject item = array.optJSONObject(i);
            DeductionInfo info = new DeductionInfo();
            info.cid = item.optString("cid");
            info.name = item.optString("name");
            info.coupon_money = item.optString("coupon_money");
            info.full = item.optString("full");
            info.end_time = item.optString("end_time");
            list.add(info);
        }
        return list;
    }

    public ResultCode login(String username, String password, String sdkVersion, String agentid, String versionName) {
        // gameid comes from the static service field rather than a parameter, so it must be set
        // before login.
        return post("login", params("username", username, "password", password, "sdk_version", sdkVersion,
                "agentid", agentid, "version", versionName, "gameid", WancmsSDKAppService.gameid));
    }

    /**
     * The caller builds the whole body, so the keys it sends are not checked here.
     */
    public ResultCode insertLogin(String json) {
        return post("insertLogin", json);
    }

    public ResultCode getUserInfo(String json) {
        return post("getUserInfo", json);
    }

    public List checkDeduction(String json) {
        // The coupons valid for the order described by the caller's JSON, parsed the same way as
        // the other coupon lists.
        return deductions(post("checkDeduction", json));
    }

    public List getChannelMsg(String appid) {
        List list = new ArrayList();
        JSONArray array = array(post("getChannelMsg", params("appid", appid)));
        for (int i = 0; i < array.length(); i++) {
            ChannelMessage channel = new ChannelMessage();
            // A missing or non-numeric channelId becomes 0.
            channel.channelId = array.optJSONObject(i).optInt("channelId");
            channel.name = array.optJSONObject(i).optString("name");
            list.add(channel);
        }
        return list;
    }

    public ResultCode chargeTTB(String payType, double money, double discount, double originalPrice, String imei,
                                String appid, String agentid, String username, String trumpetusername, String roleid,
                                String serverid, String gameid, String productname, String productdesc,
                                String attach, String cid, String flb) {
        // The small account's name goes under the key xiaohao. money, discount and the original
        // price are sent as JSON numbers.
        return post("chargeTTB", params("paytype", payType, "money", money, "discount", discount,
                "original_price", originalPrice, "imei", imei, "appid", appid, "agentid", agentid, "username", username,
                "xiaohao", trumpetusername, "roleid", roleid, "serverid", serverid, "gameid", gameid,
                "productname", productname, "productdesc", productdesc, "attach", attach, "cid", cid, "flb", flb));
    }

    public ResultCode chargeDZQ(String payType, double money, String imei, String appid, String agentid,
                                String username, String trumpetusername, String roleid, String serverid, String gameid,
                                String productname, String productdesc, String attach, String fcallbackurl,
                                double originalPrice, String cid) {
        // Unlike chargeTTB it sends fcallbackurl and no discount or flb.
        return post("chargeDZQ", params("paytype", payType, "money", money, "imei", imei, "appid", appid,
                "agentid", agentid, "username", username, "xiaohao", trumpetusername, "roleid", roleid,
                "serverid", serverid, "gameid", gameid, "productname", productname, "productdesc", productdesc,
                "attach", attach, "fcallbackurl", fcallbackurl, "original_price", originalPrice, "cid", cid));
    }

    /** Alipay web and WeChat: a new order and the URL of its pay page. */
    public ResultCode chargeJZ(String payType, double money, String username, String trumpetusername, String roleid,
                               String serverid, double discount, double originalPrice, String gameid, String orderId,
                               String imei, String appid, String agentid, String productname, String productdesc,
                               String fcallbackurl, String attach, String cid, String flb) {
        // Shares its body with alipayH5Pay through webPayParams; only the action name differs.
        return post("chargeJZ", webPayParams(payType, money, username, trumpetusername, roleid, serverid, discount,
                originalPrice, gameid, orderId, imei, appid, agentid, productname, productdesc, fcallbackurl, attach, cid, flb));
    }

    public ResultCode alipayH5Pay(String payType, double money, String username, String trumpetusername,
                                  String roleid, String serverid, double discount, double originalPrice, String gameid,
                                  String orderId, String imei, String appid, String agentid, String productname,
                                  String productdesc, String fcallbackurl, String attach, String cid, String flb) {
        return post("alipayH5Pay", webPayParams(payType, money, username, trumpetusername, roleid, serverid, discount,
                originalPrice, gameid, orderId, imei, appid, agentid, productname, productdesc, fcallbackurl, attach, cid, flb));
    }

    /**
     * One parameter list for both web-pay calls, so a field added here reaches both requests.
     */
    private static JSONObject webPayParams(String payType, double money, String username, String trumpetusername,
                                           String roleid, String serverid, double discount, double originalPrice,
                                           String gameid, String orderId, String imei, String appid, String agentid,
                                           String productname, String productdesc, String fcallbackurl, String attach,
                                           String cid, String flb) {
        return params("paytype", payType, "money", money, "username", username, "xiaohao", trumpetusername,
                "roleid", roleid, "serverid", serverid, "discount", discount, "original_price", originalPrice,
                "gameid", gameid, "orderid", orderId, "imei", imei, "appid", appid, "agentid", agentid,
                "productname", productname, "productdesc", productdesc, "fcallbackurl", fcallbackurl, "attach", attach,
                "cid", cid, "flb", flb);
    }

    public ResultCode WxH5Pay(String payType, double money, String username, String roleid, String serverid,
                              String gameid, String orderId, String imei, String appid, String agentid,
                              String productname, String discount, String productdesc, String attach,
                              String originalPrice, String cid, String flb) {
        // discount and originalPrice arrive as strings here and are sent as JSON strings, unlike
        // the double versions of the other pay calls. No small-account name is sent.
        return post("WxH5Pay", params("paytype", payType, "money", money, "username", username, "roleid", roleid,
                "serverid", serverid, "gameid", gameid, "orderid", orderId, "imei", imei, "appid", appid,
                "agentid", agentid, "productname", productname, "discount", discount, "productdesc", productdesc,
                "attach", attach, "original_price", originalPrice, "cid", cid, "flb", flb));
    }

    /** Alipay SDK: a new order and the order string for PayTask. */
    public ResultCode alipay2server(String payType, double money, String username, String roleid, String serverid,
                                    String gameid, String orderId, String imei, String appid, String agentid,
                                    String productname, String productdesc, String attach, String discount,
                                    String originalPrice, String cid, String flb) {
        // Same fields as WxH5Pay, sent to a different action.
        return post("alipay2server", params("paytype", payType, "money", money, "username", username,
                "roleid", roleid, "serverid", serverid, "gameid", gameid, "orderid", orderId, "imei", imei,
                "appid", appid, "agentid", agentid, "productname", productname, "productdesc", productdesc,
                "attach", attach, "discount", discount, "original_price", originalPrice, "cid", cid, "flb", flb));
    }

    /** In a cloud phone: a new order whose pay URL the cloud phone's client opens. */
    public ResultCode cloudPay(int channelId, double money, String username, String roleid, String serverid,
                               String gameid, String orderId, String imei, String appid, String agentid,
                               String productname, String productdesc, String attach, String discount,
                               String originalPrice, String cid) {
        // The pay channel goes under the key channel as a number, such as a channelId from
        // getChannelMsg.
        return post("cloudPay", params("channel", channelId, "money", money, "username", username, "roleid", roleid,
                "serverid", serverid, "gameid", gameid, "orderid", orderId, "imei", imei, "appid", appid,
                "agentid", agentid, "productname", productname, "productdesc", productdesc, "attach", attach,
                "discount", discount, "original_price", originalPrice, "cid", cid));
    }

    public ResultCode checkOrder(String orderId) {
        // Only the order id is sent; the order's state is read from the reply's code, msg and
        // data.
        return post("checkOrder", params("orderid", orderId));
    }

    public ResultCode getChargeRecord(String username) {
        return post("getChargeRecord", params("username", username));
    }

    public ResultCode submitRealName(String agentid, String gameid, String username, String realName, String idNumber) {
        // The name and id number go under the keys realname and idcard.
        return post("submitRealName", params("agentid", agentid, "gameid", gameid, "username", username,
                "realname", realName, "idcard", idNumber));
    }

    public ResultCode getGift(String json) {
        return post("getGift", json);
    }

    public ResultCode getDetailsCodeUrl(String giftid, String gameid) {
        // The username is read from the shared userinfo at call time, not passed in.
        return post("getDetailsCodeUrl", params("giftid", giftid, "gameid", gameid,
                "username", WancmsSDKAppService.userinfo.username));
    }

    public List getTrumpet(String username, String gameid) {
        List list = new ArrayList();
        // A failed request yields an empty list, the same as an account with no small accounts.
        JSONArray array = array(post("getTrumpet", params("username", username, "gameid", gameid)));
        for (int i = 0; i < array.length(); i++) {
            TrumpetResult.DataBean bean = new TrumpetResult.DataBean();
            bean.nickname = array.optJSONObject(i).optString("nickname");
            bean.username = array.optJSONObject(i).optString("username");
            bean.uid = array.optJSONObject(i).optString("uid");
            list.add(bean);
        }
        return list;
    }

    public ResultCode addTrumpet(String username, String gameid, String nickname) {
        return post("addTrumpet", params("username", username, "gameid", gameid, "nickname", nickname));
    }

    /** Signs a small account in: data holds its login_time and sign; age and rz are the account's. */
    public ResultCode trumpetLogin(String username, String trumpetusername, String gameid) {
        // Sends the main account and the chosen small account together.
        return post("trumpetLogin", params("username", username, "xiaohao", trumpetusername, "gameid", gameid));
    }

    public ResultCode loginRecord(String username, String gameid, String imei) {
        // The IMEI is sent alongside the username and gameid.
        return post("loginRecord", params("username", username, "gameid", gameid, "imei", imei));
    }

    public ResultCode getNotice(String gameid) {
        return post("getNotice", params("gameid", gameid));
    }

    public ResultCode sendCode(String phone) {
        // Only the phone is sent; the server decides what msg to return, and GetIdentifyCodeTask
        // shows it.
        return post("sendCode", params("phone", phone));
    }

    public ResultCode phoneRegister(String phone, String code, String password, String agentid) {
        // gameid is read from the static service field, as in login.
        return post("phoneRegister", params("phone", phone, "code", code, "password", password, "agentid", agentid,
                "gameid", WancmsSDKAppService.gameid));
    }

    public ResultCode forgetPwd(String phone, String code, String password) {
        // Uses the same three fields as phoneRegister, without agentid or gameid.
        return post("forgetPwd", params("phone", phone, "code", code, "password", password));
    }

    public List getGameDeduction(String gameid) {
        // All coupons for a game, not tied to any account.
        return deductions(post("getGameDeduction", params("gameid", gameid)));
    }

    public List getMyDeduction(String username, String gameid) {
        // Same parsing as getGameDeduction, limited to one account by username.
        return deductions(post("getMyDeduction", params("username", username, "gameid", gameid)));
    }

    /** data holds the game's rebate text and its VIP levels. */
    public ResultCode getRebate(String gameid) {
        // data is left as raw JSON text for the caller to parse.
        return post("getRebate", params("gameid", gameid));
    }
}
