package com.sdk.aiqu.ui;

import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

/**
 * Tells the server that the account entered the game.
 */
class TrumpetActivity$1 implements Runnable {
    final TrumpetActivity activity;

    TrumpetActivity$1(TrumpetActivity activity) {
        this.activity = activity;
    }

    public void run() {
        GetDataImpl.getInstance(activity).loginRecord(WancmsSDKAppService.userinfo.username,
                WancmsSDKAppService.gameid, WancmsSDKAppService.getDeviceMsg(activity).imei);
    }
}
