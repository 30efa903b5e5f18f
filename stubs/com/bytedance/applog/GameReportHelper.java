/*
 * Stand-in for the analytics SDK's GameReportHelper (com.bytedance.applog), which no registry
 * serves: it logs each event instead of reporting it.
 */
package com.bytedance.applog;

import java.util.logging.Logger;

public class GameReportHelper {
    private static final Logger LOG = Logger.getLogger("GameReportHelper");

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        LOG.info("purchase " + type + " " + name + " " + id + " x" + num + " " + channel + " " + currency
                + amount + (success ? " ok" : " failed"));
    }

    public static void onEventRegister(String method, boolean success) {
        LOG.info("register " + method + (success ? " ok" : " failed"));
    }
}
