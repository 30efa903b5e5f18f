/*
 * Robolectric tests that drive LoginActivity, ForgetPwdActivity and AppAuthActivity through their
 * views against SdkTestBase's server: password login and its input checks, the real-name hint, the
 * saved-account popup, quick login through the box app's content provider, phone registration with
 * an SMS code, and password reset. Helpers type into fields and click, stand in for the box app by
 * registering a provider under its package name, and read what an activity launched next. Steps
 * that need a server reply are waited on with waitFor, waitForToast or waitForDialog, while local
 * input checks are asserted right after the click.
 */
package com.sdk.aiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sdk.aiqu.a.UserLoginDao;
import com.sdk.aiqu.ui.AppAuthActivity;
import com.sdk.aiqu.ui.ForgetPwdActivity;
import com.sdk.aiqu.ui.LoginActivity;
import com.sdk.aiqu.ui.LoginSuccessActivity;
import com.sdk.aiqu.ui.TrumpetActivity;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.UConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    /** The box app's content provider, holding one saved login. */
    public static class BoxProvider extends ContentProvider {
        /**
         * Static so installBox can set the row that every later provider instance returns; a test
         * calls installBox again to change it.
         */
        static String username, password;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query, whatever its URI, selection or order, returns this one row, so the SDK
            // sees exactly one saved box login.
            MatrixCursor cursor = new MatrixCursor(new String[]{"username", "password"});
            cursor.addRow(new Object[]{username, password});
            return cursor;
        }

        /**
         * Type and write calls do nothing here; only query returns data.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds a fresh LoginActivity, types both fields and taps login; a server reply may still be
     * pending when this returns, so callers wait for its effect.
     */
    private LoginActivity login(String username, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) view(activity, "et_username")).setText(username);
        ((EditText) view(activity, "et_pwd")).setText(password);
        view(activity, "btn_login").performClick();
        return activity;
    }

    /**
     * Registers BoxProvider with the package manager under the box app's package name as
     * authority, then creates it with that info, so lookups of that authority reach it.
     */
    private static void installBox(String username, String password) {
        BoxProvider.username = username;
        BoxProvider.password = password;
        ProviderInfo info = new ProviderInfo();
        info.authority = UConstants.getAiquBoxPackageName();
        info.packageName = UConstants.getAiquBoxPackageName();
        info.name = BoxProvider.class.getName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
        Robolectric.buildContentProvider(BoxProvider.class).create(info);
    }

    /**
     * Idles the main looper first so posted starts run, then gives an explicit intent's class name
     * or else an implicit intent's data URI, such as the download link.
     */
    private static String nextStarted(ShadowActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = activity.getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void passwordLoginStoresTheAccountAndOpensLoginSuccess() throws Exception {
        LoginActivity activity = login("demo", "123456");
        // Success finishes the activity; waiting on that keeps the next two asserts after the
        // server reply.
        waitFor(activity::isFinishing);
        assertEquals(LoginSuccessActivity.class.getName(), nextStarted(shadowOf(activity)));
        assertTrue(UserLoginDao.getInstance(activity).contains("demo"));
    }

    @Test
    public void passwordLoginRefusesBadInputWithItsToast() throws Exception {
        // Each pair breaks one rule in the order checked: empty account, empty password, then an
        // account and a password made of Chinese characters, which fail the letters-or-digits
        // check.
        String[][] cases = {{"", "1"}, {"demo", ""}, {"用户", "1"}, {"demo", "密码"}};
        String[] toasts = {"请输入账号", "请输入密码", "账号只能由英文或数字组成", "密码只能由英文或数字组成"};
        for (int i = 0; i < cases.length; i++) {
            login(cases[i][0], cases[i][1]);
            // Read with no wait, so the test expects these checks to toast before any network
            // call.
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        LoginActivity activity = login("demo", "wrong");
        // Only the server can reject a wrong password, so this toast is waited for, and the screen
        // must stay open afterwards.
        waitForToast("账号或密码错误");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anUnverifiedAccountGetsTheRealNameHintWhoseOkOpensTheDownloadPage() throws Exception {
        server.addAccount("newbie", "pw1", "13900000001", false, 0);
        LoginActivity activity = login("newbie", "pw1");
        // The hint appears only after the login reply, hence waitForDialog; its OK opens a link
        // ending in channel=a1, the value these tests pass to login.
        AlertDialog dialog = waitForDialog("实名认证");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("https://www.gamebox.example/app?channel=a1", nextStarted(shadowOf(activity)));
        // Opening the download page does not finish the login screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedAccountsFillTheFieldsAndADeleteRemovesOneForGood() throws Exception {
        // Saved in this order so new is the latest account; the wait below confirms the screen
        // fills its fields from that latest one.
        UserLoginDao.getInstance(RuntimeEnvironment.getApplication()).save("old", "p-old");
        UserLoginDao.getInstance(RuntimeEnvironment.getApplication()).save("new", "p-new");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = view(activity, "et_username");
        waitFor(() -> "new".equals(username.getText().toString()));
        view(activity, "iv_userselect").performClick();
        // The saved accounts show in a PopupWindow, taken here as the latest one Robolectric
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(MResource.getIdByName(activity, "id", "lv_pw"));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the older account, since the store lists accounts newest first.
        list.performItemClick(null, 1, 1);
        assertEquals("old", username.getText().toString());
        assertEquals("p-old", ((EditText) view(activity, "et_pwd")).getText().toString());

        view(activity, "iv_userselect").performClick();
        // The row for position 0, new, is built straight from the adapter so its delete button can
        // be clicked.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(MResource.getIdByName(activity, "id", "pw_delete")).performClick();
        // The delete reaches the store at once, not just the popup list.
        assertFalse(UserLoginDao.getInstance(activity).contains("new"));
        view(activity, "iv_userselect").performClick();
        view(activity, "iv_userselect").performClick();
        // Read after two more selector taps, by which point the list holds only old.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void quickLoginSignsTheBoxAccountInAndTheSmallAccountResultClosesLogin() throws Exception {
        // The box reports demo with 123456, which the server accepts.
        installBox("demo", "123456");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second tab turns the main button into quick login, which its label confirms.
        view(activity, "tab_ll_2").performClick();
        assertEquals("快捷登录", text(activity, "btn_game_in"));
        view(activity, "btn_game_in").performClick();
        // Quick login starts AppAuthActivity for a result; the test builds that activity from the
        // same intent and confirms it.
        ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        AppAuthActivity authActivity = Robolectric.buildActivity(AppAuthActivity.class, auth.intent).setup().get();
        view(authActivity, "btn_confirm").performClick();
        assertEquals(200, shadowOf(authActivity).getResultCode());
        // Robolectric does not pass results between activities, so the auth result, code 200, is
        // handed back to login by hand.
        shadowOf(activity).receiveResult(auth.intent, 200, shadowOf(authActivity).getResultIntent());
        waitFor(() -> UserLoginDao.getInstance(activity).contains("demo"));

        // After the box login, the screen opens TrumpetActivity for a result to pick a small
        // account.
        ShadowActivity.IntentForResult trumpet = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TrumpetActivity.class.getName(), trumpet.intent.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("username", "demo_1");
        // Returning TRUMPET_RESULT with a username must finish login and pass that code and
        // username on to its own caller.
        shadowOf(activity).receiveResult(trumpet.intent, TrumpetActivity.TRUMPET_RESULT, chosen);
        assertTrue(activity.isFinishing());
        assertEquals(TrumpetActivity.TRUMPET_RESULT, shadowOf(activity).getResultCode());
        assertEquals("demo_1", shadowOf(activity).getResultIntent().getStringExtra("username"));
    }

    @Test
    public void quickLoginWithoutTheBoxOrWithARefusedAccountTakesItsBranch() throws Exception {
        // No provider is installed yet, so quick login falls back to the download page.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        view(activity, "btn_game_in").performClick();
        assertEquals("https://www.gamebox.example/app?channel=a1", nextStarted(shadowOf(activity)));

        installBox("ghost", "x");
        view(activity, "btn_game_in").performClick();
        ShadowActivity.IntentForResult auth = shadowOf(activity).getNextStartedActivityForResult();
        Intent confirmed = new Intent().putExtra("username", "ghost").putExtra("pwd", "x");
        shadowOf(activity).receiveResult(auth.intent, 200, confirmed);
        // The start follows an asynchronous login, so the test waits until one is queued before
        // reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(nextStarted(shadowOf(activity)).startsWith("aiqu_box://"));

        // With demo banned and authorized_quick_success stored as 1, confirming demo's credentials
        // must end in a 登录失败 dialog.
        server.ban("demo");
        SaveUserInfoManager.getInstance(activity).save("authorized_quick_success", "1");
        view(activity, "btn_game_in").performClick();
        auth = shadowOf(activity).getNextStartedActivityForResult();
        // Reuses the earlier result intent; putExtra replaces its username and pwd with demo's.
        shadowOf(activity).receiveResult(auth.intent, 200, confirmed.putExtra("username", "demo").putExtra("pwd", "123456"));
        waitForDialog("登录失败");
    }

    @Test
    public void phoneRegistrationNeedsTheSmsCodeAndSignsTheNewAccountIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The third tab holds phone registration.
        view(activity, "tab_ll_3").performClick();
        ((EditText) view(activity, "et_phone")).setText("13712345678");
        view(activity, "btn_get_code").performClick();
        waitForToast("验证码已发送");
        ((EditText) view(activity, "et_code")).setText("x" + server.smsCode("13712345678"));
        ((EditText) view(activity, "et_password")).setText("pw2");
        // A code with an extra leading x never matches the one sent, so registration must fail
        // with 验证码错误.
        view(activity, "btn_register").performClick();
        waitForToast("验证码错误");

        ((EditText) view(activity, "et_code")).setText(server.smsCode("13712345678"));
        // With the real code, registration saves the phone number as an account and brings up the
        // real-name hint.
        view(activity, "btn_register").performClick();
        waitForDialog("实名认证");
        assertTrue(UserLoginDao.getInstance(activity).contains("13712345678"));
        // Logging in straight through GetDataImpl shows the server now holds the account with pw2;
        // code 1 is success.
        assertEquals(1, GetDataImpl.getInstance(activity).login("13712345678", "pw2", "1.0", "a1", "1").code);
    }

    @Test
    public void passwordResetChecksItsFieldsInOrderThenChangesThePassword() throws Exception {
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Each row adds one value so the next check in order fires: phone, password, phone length,
        // code, then matching passwords; the third row's ten-digit phone is also tried on the code
        // button.
        String[][] fields = {{"", "", "", ""}, {"1380000000", "", "", ""}, {"1380000000", "new1", "", ""},
                {"13800000000", "new1", "", ""}, {"13800000000", "new1", "new2", "1"}};
        String[] toasts = {"请输入手机号", "请输入密码", "手机号为11位数字", "请输入验证码", "两次密码输入不一致"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) view(activity, "et_username")).setText(fields[i][0]);
            ((EditText) view(activity, "et_pwd")).setText(fields[i][1]);
            ((EditText) view(activity, "et_pwd2")).setText(fields[i][2]);
            ((EditText) view(activity, "et_yzm")).setText(fields[i][3]);
            // For the third row the code button is pressed first, and its toast is the longer
            // 手机号码为空或者非11位数字号码; the submit press then must give 手机号为11位数字.
            view(activity, i == 2 ? "btn_get_identifycode" : "btn_game_in").performClick();
            assertEquals(toasts[i].equals("手机号为11位数字") ? "手机号码为空或者非11位数字号码" : toasts[i],
                    ShadowToast.getTextOfLatestToast());
            if (i == 2) {
                view(activity, "btn_game_in").performClick();
                assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            }
        }
        // The fields still hold the last row, so the code goes to the valid 13800000000.
        view(activity, "btn_get_identifycode").performClick();
        waitForToast("验证码已发送");
        ((EditText) view(activity, "et_pwd2")).setText("new1");
        ((EditText) view(activity, "et_yzm")).setText(server.smsCode("13800000000"));
        view(activity, "btn_game_in").performClick();
        // A successful reset toasts and then finishes the screen.
        waitForToast("密码重置成功");
        assertTrue(activity.isFinishing());
        // Resetting 13800000000 changed demo's password, so the old one now fails with code 0 and
        // new1 succeeds with 1.
        assertEquals(0, GetDataImpl.getInstance(activity).login("demo", "123456", "1.0", "a1", "1").code);
        assertEquals(1, GetDataImpl.getInstance(activity).login("demo", "new1", "1.0", "a1", "1").code);
    }
}
