package com.sdk.aiqu.domain;

/**
 * The small-account answer; DataBean is one small account of the signed-in account for this game.
 */
public class TrumpetResult {
    /**
     * Only DataBean holds data. Every value, login_time included, is kept as the string that was
     * sent.
     */
    public static class DataBean {
        public String nickname;
        public String username;
        public String uid;
        public String login_time;
        public String sign;

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getUid() {
            return uid;
        }

        public String getLogin_time() {
            return login_time;
        }

        public String getSign() {
            return sign;
        }
    }
}
