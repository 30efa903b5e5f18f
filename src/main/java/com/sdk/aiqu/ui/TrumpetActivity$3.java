package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.view.View;

import com.sdk.aiqu.util.MResource;

/**
 * Explains small accounts.
 */
class TrumpetActivity$3 implements View.OnClickListener {
    final TrumpetActivity activity;

    TrumpetActivity$3(TrumpetActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        new AlertDialog.Builder(activity).setTitle("小号说明")
                .setMessage(MResource.getIdByName(activity, "string", "trumpet_explain"))
                .setPositiveButton("知道了", null).show();
    }
}
