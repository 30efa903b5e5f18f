package com.sdk.aiqu.ui;

/**
 * The WeChat H5 pay page (extra url); closing returns 600.
 */
public class WechatH5WebPayActivity extends AiLeHuaWebPayActivity {

    @Override
    protected String getPayUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected int getCloseResult() {
        // The result code the starter receives when this page closes.
        return 600;
    }
}
