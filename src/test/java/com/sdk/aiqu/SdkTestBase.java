/*
 * Base class for the Robolectric tests. Before each test it starts an SdkServer, points
 * UConstants.BASE_URL and the WancmsSDKAppService settings at it, and clears the sign-in and
 * cloud-phone flags; these are static and would otherwise carry over from one test to the next.
 * The helpers look views up by resource name through MResource and wait by running the main
 * looper, where the SDK's background work posts its results.
 */
package com.sdk.aiqu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import aiqu.stub.SdkServer;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.IdentifyDialog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test gets a fresh server stand-in, the game's settings and a signed-out SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Replaced in startServer and stopped in stopServer, so each test sees only the accounts and
     * balances it sets up itself.
     */
    protected SdkServer server;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        UConstants.BASE_URL = server.url() + "api/";
        WancmsSDKAppService.gameid = "1001";
        WancmsSDKAppService.appid = "1";
        WancmsSDKAppService.agentid = "a1";
        WancmsSDKAppService.appKey = "demo-appkey";
        WancmsSDKAppService.userinfo = new WancmsUserInfo();
        WancmsSDKAppService.isLogin = false;
        BDGameSDK.cloudPhone = false;
        BDGameSDK.lastData = null;
        // Dismissing a progress dialog left by an earlier test can throw; the exception is ignored
        // so the next test can still start.
        try {
            DialogUtil.dismissDialog();
        } catch (RuntimeException e) {
            // the progress dialog of an earlier test's activity
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where background tasks post their results, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds plus idle time, let
        // background threads finish; the final check turns a timeout into a failed assertion.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast that has since been replaced by
        // another does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the alert dialog with this title, and answers it. */
    protected static AlertDialog waitForDialog(String title) throws InterruptedException {
        // Only the latest alert dialog is matched, so an older dialog with the same title is no
        // longer found once a newer one appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // at the caller's assignment.
        return (T) activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /** Types the name and ID number into the showing IdentifyDialog and submits them. */
    protected static IdentifyDialog submitIdentity(Activity activity, String realName, String idNumber) {
        // Takes whatever dialog was shown last to be the IdentifyDialog; its field ids are looked
        // up through the activity's resources.
        IdentifyDialog dialog = (IdentifyDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_realname"))).setText(realName);
        ((EditText) dialog.findViewById(MResource.getIdByName(activity, "id", "et_idcard"))).setText(idNumber);
        dialog.findViewById(MResource.getIdByName(activity, "id", "btn_submit")).performClick();
        return dialog;
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The account as a login leaves it in the SDK's shared state. */
    protected static void signIn(String username, String password) {
        // Writes straight into the static userinfo without contacting the server; the
        // small-account name is always the username plus _1, such as demo_1.
        WancmsSDKAppService.userinfo.username = username;
        WancmsSDKAppService.userinfo.password = password;
        WancmsSDKAppService.userinfo.trumpetusername = username + "_1";
    }
}
