/*
 * Stand-in for the cloud-phone host SDK (com.baidu.operationsdk), which no registry serves. It is
 * not a cloud phone unless the setting cloudPhone says so, and it keeps the last map it was handed.
 */
package com.baidu.operationsdk;

import android.content.Context;

import java.util.Map;

public class BDGameSDK {
    /** The setting: whether the game runs in a cloud phone. */
    public static boolean cloudPhone = Boolean.getBoolean("aiqu.cloudPhone");
    /** The last data sent to the cloud phone's client. */
    public static Map<String, String> lastData;
    private static final BDGameSDK instance = new BDGameSDK();

    public static BDGameSDK getInstance(Context context) {
        return instance;
    }

    public boolean isCloudPhoneEnvironment() {
        return cloudPhone;
    }

    public void sendCustomDataToClient(Map<String, String> data) {
        lastData = data;
    }
}
