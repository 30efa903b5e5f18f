package com.sdk.aiqu.domain;

/**
 * A pay channel: 1 platform coin, 2 Alipay web, 3 WeChat, 4 voucher, 5 WeChat H5, 6 Alipay SDK,
 * 7 Alipay H5.
 */
public class ChannelMessage {
    /**
     * channelId takes one of the numbers listed above.
     */
    public int channelId;
    public String name;
}
