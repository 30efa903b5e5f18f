package com.sdk.aiqu.domain;

/**
 * One answer of the SDK server: code 1 is success, anything else carries the reason in msg.
 */
public class ResultCode {
    /**
     * ForgetPwdAsyTask checks code against 1 and shows msg as it comes.
     */
    public int code;
    public String msg;
    public String data;
    public String username;
    public String password;
    public String age;
    public String image_url;
    public String rz;
}
