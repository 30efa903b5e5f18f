/*
 * Builds the three-tab user center and wires the coupon tab's rules link to a dialog. The dialog's
 * message comes from the deduction_rules string resource.
 */
package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.os.Bundle;

import com.sdk.aiqu.domain.OnAgreementClickListener;
import com.sdk.aiqu.util.MResource;

/**
 * The user center the game opens: gifts, coupons and rebates under three tabs.
 */
public class UserCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_user_center"));
        DeductionFragment deductionFragment = new DeductionFragment();
        // DeductionFragment doesn't show the rules itself; it calls this listener, and the
        // activity supplies the dialog.
        deductionFragment.setOnAgreementClickListener(new OnAgreementClickListener() {
            @Override
            public void onAgreementClick() {
                // setMessage receives the resource id found by name, so the text comes from string
                // resources rather than code.
                new AlertDialog.Builder(mContext).setTitle("抵扣券规则")
                        .setMessage(MResource.getIdByName(mContext, "string", "deduction_rules"))
                        .setPositiveButton("知道了", null).show();
            }
        });
        // The fragment order sets the tab order: gifts, coupons, rebates.
        initTabs(new GiftFragment(), deductionFragment, new RebateFragment());
    }
}
