/*
 * Holds the signed-in account. Public login fields are read directly by UserLoginDao and others;
 * private settings, by contrast, only have setters here. buildJson combines the account's username
 * and password with the shared game and agent ids and the device imei into one JSON object.
 */
package com.sdk.aiqu.domain;

import android.content.Context;

import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in account, as the server describes it after a login.
 */
public class WancmsUserInfo {
    public String username;
    public String password;
    public String uid;
    public String trumpetusername;
    /**
     * Starts as an empty string, while every other String field of this class starts as null.
     */
    public String channel_name = "";
    public String channel_img_url;
    public String age;
    public String img_url;
    public String sign;
    public String timeStramp;
    /**
     * false until assigned; there is no setter for it in this class.
     */
    public boolean isRz;
    /**
     * The private fields from here down are written only through their setters. getIsIdcard is the
     * only getter among them, so this class gives no read access to the rest.
     */
    private String cps;
    private String pay_url;
    private int user_type;
    private String remain_money;
    private String agent_id;
    private String channel_id;
    private String sdk_url;
    private String isIdcard;
    private String idcard;
    private String login_type;
    /**
     * The discount and flag ints default to 0 until their setters are called.
     */
    private int agent_discount;
    private int ali_discount;
    private int qq_discount;
    private int wx_discount;
    private int is_open_discount;
    private int is_phone;
    private String phone;
    private String trumpetpass;
    private String alias;
    private int jigsaw;
    private int simpleQuestion;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getIsIdcard() {
        return isIdcard;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCps(String cps) {
        this.cps = cps;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setRemain_money(String remain_money) {
        this.remain_money = remain_money;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setChannel_img_url(String channel_img_url) {
        this.channel_img_url = channel_img_url;
    }

    public void setSdk_url(String sdk_url) {
        this.sdk_url = sdk_url;
    }

    public void setIsIdcard(String isIdcard) {
        this.isIdcard = isIdcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public void setAgent_discount(int agent_discount) {
        this.agent_discount = agent_discount;
    }

    public void setAli_discount(int ali_discount) {
        this.ali_discount = ali_discount;
    }

    public void setQq_discount(int qq_discount) {
        this.qq_discount = qq_discount;
    }

    public void setWx_discount(int wx_discount) {
        this.wx_discount = wx_discount;
    }

    public void setIs_open_discount(int is_open_discount) {
        this.is_open_discount = is_open_discount;
    }

    public void setIs_phone(int is_phone) {
        this.is_phone = is_phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTrumpetusername(String trumpetusername) {
        this.trumpetusername = trumpetusername;
    }

    public void setTrumpetpass(String trumpetpass) {
        this.trumpetpass = trumpetpass;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setJigsaw(int jigsaw) {
        this.jigsaw = jigsaw;
    }

    public void setSimpleQuestion(int simpleQuestion) {
        this.simpleQuestion = simpleQuestion;
    }

    /** The account and device, as insertLogin sends them. */
    public JSONObject buildJson(Context context) {
        // Built fresh on each call from the current field values and shared ids, so later changes
        // show up in the next build.
        JSONObject json = new JSONObject();
        try {
            // Under org.json, putting a null value removes the key, so a null username or password
            // leaves that key absent rather than null.
            json.put("username", username);
            json.put("password", password);
            json.put("gameid", WancmsSDKAppService.gameid);
            json.put("agentid", WancmsSDKAppService.agentid);
            // Device data is fetched through WancmsSDKAppService.getDeviceMsg with the caller's
            // context on every build.
            json.put("imei", WancmsSDKAppService.getDeviceMsg(context).imei);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
