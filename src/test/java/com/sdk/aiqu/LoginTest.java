package com.sdk.aiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sdk.aiqu.a.g;
import com.sdk.aiqu.ui.LoginActivity;
import com.sdk.aiqu.ui.LoginSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends SdkTestBase {

    @Test
    public void passwordLoginStoresTheAccountAndOpensLoginSuccess() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(activity, "et_username")).setText("demo");
        ((EditText) view(activity, "et_pwd")).setText("123456");
        view(activity, "btn_login").performClick();
        waitFor(activity::isFinishing);
        assertEquals(LoginSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(g.a(activity).a("demo"));
    }
}
