package com.sdk.aiqu.ui;

/**
 * The Alipay H5 pay page (extra url); closing returns 500.
 */
public class AlipayH5WebActivity extends AiLeHuaWebPayActivity {

    @Override
    protected String getPayUrl() {
        // Reads the extra url instead of pay_url; the page handling is inherited.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected int getCloseResult() {
        return 500;
    }
}
