package com.sdk.aiqu.ui;

import android.content.Intent;
import android.view.View;

/**
 * Switch account: back to the login screen.
 */
class TrumpetActivity$2 implements View.OnClickListener {
    final TrumpetActivity activity;

    TrumpetActivity$2(TrumpetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
}
