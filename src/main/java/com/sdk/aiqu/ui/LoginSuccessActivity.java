/*
 * Shows the signed-in username and starts TrumpetActivity once, for result code 800. Whatever that
 * activity returns, this screen forwards it as its own result and finishes, so the caller sees the
 * small-account screen's answer.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

/**
 * Shows the signed-in account, opens TrumpetActivity for the small account, and closes with its
 * result.
 */
public class LoginSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_login_success"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_username")))
                .setText(WancmsSDKAppService.userinfo.username + "，登录成功");
        // A saved state means the screen is being recreated, for example after rotation.
        // TrumpetActivity was already started then, so it is launched only on first creation.
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, TrumpetActivity.class);
            // isRz is the inverse of isIdcard. A verified account ("1") sends "0", and any other
            // value, including an empty one, sends "1".
            intent.putExtra("isRz", "1".equals(WancmsSDKAppService.userinfo.getIsIdcard()) ? "0" : "1");
            startActivityForResult(intent, 800);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including a cancel with null data, and the request code is not
        // checked.
        setResult(resultCode, data);
        finish();
    }
}
