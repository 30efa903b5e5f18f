package com.sdk.aiqu.util;

public class UConstants {
    /** The SDK server's base URL, a setting: the game (or a test) points it at its server. */
    public static String BASE_URL = "https://sdk.aiqu.example/api/";

    /**
     * This is also the authority of the box app's provider, which quick login reads its saved
     * account from.
     */
    public static String getAiquBoxPackageName() {
        return "com.gamebox.example";
    }

    /** Logins under this agent id skip the real-name hint. */
    public static String getDebugAgentId() {
        return "debug";
    }
}
