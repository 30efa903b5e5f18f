/*
 * Shows the charge-rules layout, with a back arrow that simply finishes.
 */
package com.sdk.aiqu.ui;

import android.os.Bundle;
import android.view.View;

import com.sdk.aiqu.util.MResource;

/**
 * The charge rules.
 */
public class ChargeExplainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_charge_explain"));
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish without setResult, so a caller sees the default canceled result.
                finish();
            }
        });
    }
}
