/*
 * Hosts a pay page in a WebView and reports back only through the activity result. http and https
 * links load inside the view, while any other scheme is handed to whatever app handles it. Both
 * the system back and the title-bar back end in onBackPressed, which sets the close code.
 * Subclasses change only where the URL comes from and which code is returned, through getPayUrl
 * and getCloseResult.
 */
package com.sdk.aiqu.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.util.MResource;

/**
 * Shows a pay page (extras title and pay_url). A link that is not http(s) goes to the app that
 * handles it; closing returns 300, which starts ChargeActivity's order check.
 */
public class AiLeHuaWebPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_web_pay"));
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the layout's own title text stays.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"))).setText(title);
        }
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the close code is set on this path too.
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(MResource.getIdByName(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app handles the scheme, a toast is shown and the current page stays.
                    Toast.makeText(mContext, "未安装对应的支付应用", Toast.LENGTH_SHORT).show();
                }
                // true tells the WebView not to load the non-web link itself.
                return true;
            }
        });
        webView.loadUrl(getPayUrl());
    }

    protected String getPayUrl() {
        return getIntent().getStringExtra("pay_url");
    }

    protected int getCloseResult() {
        return 300;
    }

    @Override
    public void onBackPressed() {
        // Set just before finish so the caller receives it; no other path in this class sets a
        // result.
        setResult(getCloseResult());
        finish();
    }
}
