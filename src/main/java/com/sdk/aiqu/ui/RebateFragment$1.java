package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.view.View;

import com.sdk.aiqu.util.MResource;

/**
 * Explains the rebate rules.
 */
class RebateFragment$1 implements View.OnClickListener {
    final RebateFragment fragment;

    RebateFragment$1(RebateFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        new AlertDialog.Builder(fragment.mContext).setTitle("返利说明")
                .setMessage(MResource.getIdByName(fragment.mContext, "string", "rebate_rules"))
                .setPositiveButton("知道了", null).show();
    }
}
