package com.sdk.aiqu.domain;

/**
 * What the SDK sends of the device.
 */
public class DeviceMsg {
    /**
     * Empty rather than null until it is filled.
     */
    public String imei = "";
}
