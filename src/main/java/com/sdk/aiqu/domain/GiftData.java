/*
 * Holds one gift entry as private string fields, each with a plain getter and setter and no
 * checks.
 */
package com.sdk.aiqu.domain;

/**
 * Every value, including remain_num and status, stays a string, so a caller that needs a number or
 * a state has to parse it.
 */
public class GiftData {
    private String giftid;
    private String pic1;
    private String name;
    /**
     * Stored as given; no parsing or range check is done here.
     */
    private String remain_num;
    private String status;
    private String excerpt;
    private String card_info;
    private String card_context;

    /**
     * Null until setGiftid is called, as for every field of this class.
     */
    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemain_num() {
        return remain_num;
    }

    public void setRemain_num(String remain_num) {
        this.remain_num = remain_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getCard_info() {
        return card_info;
    }

    public void setCard_info(String card_info) {
        this.card_info = card_info;
    }

    public String getCard_context() {
        return card_context;
    }

    public void setCard_context(String card_context) {
        this.card_context = card_context;
    }
}
