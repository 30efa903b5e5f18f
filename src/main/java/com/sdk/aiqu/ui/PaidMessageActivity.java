/*
 * Hosts an OrderSearchView as the whole screen, and its back control closes the activity.
 */
package com.sdk.aiqu.ui;

import android.os.Bundle;
import android.view.View;

import com.sdk.aiqu.view.OrderSearchView;

/**
 * The account's charge records.
 */
public class PaidMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderSearchView orderView = new OrderSearchView(this);
        setContentView(orderView.getContentView());
        // The view has no reference to this activity, so closing has to be wired in from here.
        orderView.setBackOnlist(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
