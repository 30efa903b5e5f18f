/*
 * Tests TrumpetActivity, the screen that lists an account's small accounts. open signs in, adds
 * small accounts for game 1001 through GetDataImpl, builds the screen and waits for its list to
 * load them. The tests then click rows, buttons and dialogs and check the list, the notice dialog,
 * the real-name checks and the signed login result the screen returns.
 */
package com.sdk.aiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.ui.LoginActivity;
import com.sdk.aiqu.ui.TrumpetActivity;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.Md5Util;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.IdentifyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TrumpetTest extends SdkTestBase {

    /** TrumpetActivity as a login opens it, with the account's small accounts loaded. */
    private TrumpetActivity open(String username, String password, String... smallAccounts) throws Exception {
        signIn(username, password);
        for (String name : smallAccounts) {
            // The accounts are added before the activity is built, so the list loads them on its
            // first request; 1001 matches the gameid that SdkTestBase sets.
            GetDataImpl.getInstance(RuntimeEnvironment.getApplication()).addTrumpet(username, "1001", name);
        }
        TrumpetActivity activity = Robolectric.buildActivity(TrumpetActivity.class,
                new Intent().putExtra("isRz", "0")).setup().get();
        ListView list = view(activity, "trumpet_listview");
        // Waits for the exact count, so a test with no small accounts waits for an empty adapter.
        waitFor(() -> list.getAdapter().getCount() == smallAccounts.length);
        return activity;
    }

    private static void choose(TrumpetActivity activity, int position) {
        ListView list = view(activity, "trumpet_listview");
        // Passes a freshly made row view, because the list may not have laid out its children yet.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void theListShowsTheAccountItsSmallAccountsAndTheNotice() throws Exception {
        TrumpetActivity activity = open("demo", "123456", "战士", "法师");
        assertEquals("欢迎demo", text(activity, "trumpet_username"));
        ListView list = view(activity, "trumpet_listview");
        assertEquals("法师", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // On open, a notice dialog shows the server's text.
        assertEquals("本周六凌晨2点停服维护2小时。", shadowOf(waitForDialog("公告")).getMessage().toString());
    }

    @Test
    public void addAsksForANameAndTheNewSmallAccountAppears() throws Exception {
        TrumpetActivity activity = open("demo", "123456");
        view(activity, "trumpet_add").performClick();
        AlertDialog dialog = waitForDialog("添加小号");
        ((EditText) shadowOf(dialog).getView()).setText("刺客");
        // The dialog's own view is the name field typed into above; confirming adds the small
        // account, and the list reloads to show it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ListView list = view(activity, "trumpet_listview");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("刺客", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
    }

    @Test
    public void choosingAVerifiedAdultsSmallAccountReturnsItsSignedLogin() throws Exception {
        TrumpetActivity activity = open("demo", "123456", "战士");
        choose(activity, 0);
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the small-account name demo_1 and a logintime, and sign equals
        // Md5Util.md5 of the username, the appkey and that time in this order; the static state is
        // set to logged in under that name.
        assertEquals(TrumpetActivity.TRUMPET_RESULT, shadowOf(activity).getResultCode());
        assertEquals("demo_1", result.getStringExtra("username"));
        long time = result.getLongExtra("logintime", 0);
        assertEquals(Md5Util.md5("username=demo_1&appkey=demo-appkey&logintime=" + time), result.getStringExtra("sign"));
        assertTrue(WancmsSDKAppService.isLogin);
        assertEquals("demo_1", WancmsSDKAppService.userinfo.trumpetusername);
        assertEquals("1001", WancmsSDKAppService.userinfo.uid);
    }

    @Test
    public void anAccountOwingItsRealNameIsAskedForItAndAMinorIsRefused() throws Exception {
        server.addAccount("kid", "pw", "13900000002", false, 0);
        TrumpetActivity activity = open("kid", "pw", "小号1");
        choose(activity, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        // A 16-digit ID number is rejected with a toast and the dialog stays open. The 18-digit
        // one with a 2015 birth date is accepted as valid but refused as a minor, which closes the
        // dialog while the screen stays open.
        submitIdentity(activity, "张三", "1101012015010100");
        waitForToast("姓名或身份证号有误");
        IdentifyDialog dialog = submitIdentity(activity, "张三", "110101201501010011");
        waitForToast("未成年人禁止游戏");
        assertTrue(!activity.isFinishing() && !dialog.isShowing());

        server.addAccount("adult", "pw", "13900000003", false, 0);
        activity = open("adult", "pw", "小号1");
        choose(activity, 0);
        // Waiting for a dialog that is showing avoids picking up the kid's dialog, which is
        // already closed but can still be the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog && ShadowDialog.getLatestDialog().isShowing());
        // A 1990 birth date passes, and the screen finishes with the small-account result.
        submitIdentity(activity, "李四", "110101199001010011");
        waitFor(activity::isFinishing);
        assertEquals(TrumpetActivity.TRUMPET_RESULT, shadowOf(activity).getResultCode());
    }

    @Test
    public void switchGoesBackToLoginAndExplainShowsWhatSmallAccountsAre() throws Exception {
        TrumpetActivity activity = open("demo", "123456");
        // The explain dialog's text is checked; switching then starts LoginActivity and also
        // finishes this screen.
        view(activity, "tv_explain").performClick();
        assertTrue(shadowOf(waitForDialog("小号说明")).getMessage().toString().startsWith("小号是"));
        view(activity, "tv_exchange").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
