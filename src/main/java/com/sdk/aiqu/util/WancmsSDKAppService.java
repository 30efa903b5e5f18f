package com.sdk.aiqu.util;

import android.content.Context;
import android.provider.Settings;

import com.sdk.aiqu.domain.DeviceMsg;
import com.sdk.aiqu.domain.WancmsUserInfo;

/**
 * The SDK's shared state. The game sets gameid, appid, agentid and appKey before it opens a screen.
 */
public class WancmsSDKAppService {
    /**
     * Starts as an empty object, so it is never null before login.
     */
    public static WancmsUserInfo userinfo = new WancmsUserInfo();
    public static String gameid;
    public static String appid;
    public static String agentid;
    public static String appKey;
    public static String sdk_version = "1.0";
    public static boolean isLogin;
    public static double ttb;
    public static double djq;
    public static double flb;
    public static DeviceMsg dm;

    /** Fills dm from the device the first time the SDK has a Context. */
    public static DeviceMsg getDeviceMsg(Context context) {
        // Filled once. Later calls return the same object, whatever Context they pass.
        if (dm == null) {
            dm = new DeviceMsg();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // imei holds the ANDROID_ID, or "" when there is none, so it is never null.
            dm.imei = id == null ? "" : id;
        }
        return dm;
    }
}
