/*
 * Holds one coupon as plain strings, plus a local select flag that the choice screen reads. It is
 * Serializable so that a list of coupons can travel in an intent extra.
 */
package com.sdk.aiqu.domain;

import java.io.Serializable;

/**
 * A coupon: coupon_money off a charge of at least full.
 */
public class DeductionInfo implements Serializable {
    public String cid;
    public String name;
    public String coupon_money;
    public String full;
    public String end_time;
    private boolean select;

    public String getCid() {
        return cid;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
