/*
 * Offers to sign in with the account passed in the extras userName and pwd, and answers its caller
 * only through the activity result and then closes.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;

/**
 * Asks to sign in as the box app's account: confirming returns 200 with username and pwd,
 * switching account returns 500.
 */
public class AppAuthActivity extends BaseActivity implements View.OnClickListener {
    private View btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_app_auth"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_account")))
                .setText("使用游戏盒子账号 " + getIntent().getStringExtra("userName") + " 登录");
        btnConfirm = findViewById(MResource.getIdByName(this, "id", "btn_confirm"));
        btnConfirm.setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "btn_switch")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Identity check against the confirm button; every other click, which here is the switch
        // button, takes the else branch.
        if (v == btnConfirm) {
            Intent data = new Intent();
            // The key name changes on the way out: userName comes in, username goes back, while
            // pwd keeps its name.
            data.putExtra("username", getIntent().getStringExtra("userName"));
            data.putExtra("pwd", getIntent().getStringExtra("pwd"));
            setResult(200, data);
        } else {
            setResult(500);
        }
        // One tap always closes the screen. A back press instead leaves the platform's default
        // canceled result.
        finish();
    }
}
