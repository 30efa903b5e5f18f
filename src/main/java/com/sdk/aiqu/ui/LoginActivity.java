package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.Bundle;

import com.sdk.aiqu.util.MResource;

/**
 * The login screen the game opens: password login, quick login through the box app and phone
 * registration under three tabs. It closes with TrumpetActivity's 900 result.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "aiqu_activity_login"));
        initTabs(new LoginFragment(), new QuickLoginFragment(), new PhoneRegisterFragment());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only TrumpetActivity's 900 result closes the login screen and passes data on to the
        // caller; any other result leaves this screen open.
        if (resultCode == TrumpetActivity.TRUMPET_RESULT) {
            setResult(resultCode, data);
            finish();
        }
    }
}
