/*
 * Offers a one-tap login that reuses an account saved by the companion box app. On a click it
 * reads the box app's last stored username and password through that app's content provider and
 * asks AppAuthActivity to confirm them; otherwise it opens the box app's login deep link or a
 * download page. Results under request code 800 reach onActivityResult, which starts
 * UserLoginAsyTask to post the login. On success the task saves the account locally and opens
 * TrumpetActivity; on failure it clears the stored authorization flags. Credentials pass between
 * all of these steps through the shared WancmsSDKAppService.userinfo object, which each step reads
 * and overwrites in turn.
 */
package com.sdk.aiqu.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.sdk.aiqu.a.UserLoginDao;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {
    public static final String PASSWORD = "password";

    public static final String USERNAME = "username";
    private Button btnQuickLogin;
    private ImageView iv_logo;

    // Reads the most recent login saved by the box app through its content provider.
    private WancmsUserInfo getBoxUserInfo() {
        // Blanks the shared credentials first, so every early return below hands back empty
        // strings instead of a previous account's values; onClick treats an empty username as
        // having no box account.
        WancmsSDKAppService.userinfo.username = "";
        WancmsSDKAppService.userinfo.password = "";

        String boxPackageName = UConstants.getAiquBoxPackageName();
        Uri uri = Uri.parse("content://" + boxPackageName + "/userlogin");
        PackageManager packageManager = this.mContext.getPackageManager();
        if (packageManager == null) {
            return WancmsSDKAppService.userinfo;
        }
        // The provider is resolved by authority and read only when its packageName equals the box
        // package itself. If the box app is absent, resolveContentProvider returns null and the
        // blank userinfo is returned.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(uri.getAuthority(), 0);
        if (providerInfo == null || boxPackageName == null || !boxPackageName.equals(providerInfo.packageName)) {
            return WancmsSDKAppService.userinfo;
        }
        ContentResolver contentResolver = this.mContext.getContentResolver();
        if (contentResolver == null) {
            return WancmsSDKAppService.userinfo;
        }
        Cursor cursor = contentResolver.query(uri, new String[]{"username", "password"}, null, null, null);
        if (cursor == null) {
            return WancmsSDKAppService.userinfo;
        }
        // moveToLast takes the final row as the latest login; an empty cursor leaves both fields
        // blank.
        if (cursor.moveToLast()) {
            WancmsSDKAppService.userinfo.username = cursor.getString(cursor.getColumnIndex("username"));
            WancmsSDKAppService.userinfo.password = cursor.getString(cursor.getColumnIndex("password"));
        }
        cursor.close();
        return WancmsSDKAppService.userinfo;
    }

    /**
     * View ids and drawables are looked up by name through MResource at runtime. The button is
     * labelled with the channel name from shared userinfo, and xUtils loads the channel image,
     * showing the placeholder drawable while loading and the logo drawable on failure.
     */
    protected void initView() {
        this.btnQuickLogin = (Button) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "btn_game_in"));
        this.btnQuickLogin.setText(WancmsSDKAppService.userinfo.channel_name + "快捷登录");
        this.btnQuickLogin.setOnClickListener(this);
        this.iv_logo = (ImageView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "iv_logo"));
        ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(MResource.getIdByName(this.mContext, "drawable", "aiqu_placeholder")).setFailureDrawableId(MResource.getIdByName(this.mContext, "drawable", "aiqu_logo")).build();
        x.image().bind(this.iv_logo, WancmsSDKAppService.userinfo.channel_img_url, imageOptions);
    }

    /**
     * The result codes are checked independently, not as else branches. A 200 under request 800
     * copies the returned username and pwd extras into userinfo and logs in behind a progress
     * dialog. A 1000 under any request code logs in with whatever userinfo already holds. A 500
     * sends the user to the box app's login or to the download page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 800 && resultCode == 200) {
            WancmsSDKAppService.userinfo.username = intent.getStringExtra("username");
            WancmsSDKAppService.userinfo.password = intent.getStringExtra("pwd");
            DialogUtil.showDialog(this.mContext, "登录中...");
            new UserLoginAsyTask(this).execute();
        }
        if (resultCode == 1000) {
            new UserLoginAsyTask(this).execute();
        }
        if (resultCode == 500) {
            // The deep link carries login_type=1000 and this app's package name as game_box_name,
            // and it is started for a result under 800. The return skips the download branch once
            // the box app is launched.
            if (AppUtil.isAppInstalled(this.mContext, UConstants.getAiquBoxPackageName())) {
                Intent loginIntent = new Intent("android.intent.action.VIEW");
                String url = "aiqu_box://" + UConstants.getAiquBoxPackageName() + ":8080/login?login_type=1000&game_box_name=" + AppUtil.getPackageName(this.mContext);
                loginIntent.setData(Uri.parse(url));
                startActivityForResult(loginIntent, 800);
                return;
            }
            Intent downloadIntent = new Intent();
            downloadIntent.setAction("android.intent.action.VIEW");
            downloadIntent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
            startActivity(downloadIntent);
        }
    }

    /**
     * Clicks from views other than the quick-login button are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == this.btnQuickLogin.getId()) {
            Intent intent;
            // getBoxUserInfo is called here for its side effect of filling userinfo, which the
            // extras below then read. The box account is offered only when the provider yields a
            // username and the stored authorized_quick_success value is anything other than "0".
            if (!TextUtils.isEmpty(getBoxUserInfo().username) && !"0".equals(SaveUserInfoManager.getInstance(this.mContext).get("authorized_quick_success"))) {
                intent = new Intent(this.mContext, AppAuthActivity.class);
                intent.putExtra("userName", WancmsSDKAppService.userinfo.username);
                intent.putExtra("pwd", WancmsSDKAppService.userinfo.password);
                startActivityForResult(intent, 800);
            } else if (AppUtil.isAppInstalled(this.mContext, UConstants.getAiquBoxPackageName())) {
                // Without a usable box account, the box app's login deep link is opened if the app
                // is installed; otherwise the download page, tagged with the agent id, is opened
                // without expecting a result.
                intent = new Intent("android.intent.action.VIEW");
                String url = "aiqu_box://" + UConstants.getAiquBoxPackageName() + ":8080/login?login_type=1000&game_box_name=" + AppUtil.getPackageName(this.mContext);
                intent.setData(Uri.parse(url));
                startActivityForResult(intent, 800);
            } else {
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
                startActivity(intent);
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    protected String setContentView() {
        return "aiqu_fragment_quick_login";
    }

    /**
     * Posts the login built from shared userinfo on a background thread, then acts on the server's
     * ResultCode on the main thread.
     */
    public static class UserLoginAsyTask extends AsyncTask<Void, Void, ResultCode> {
        final QuickLoginFragment fragment;

        public UserLoginAsyTask(QuickLoginFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // buildJson serialises whatever username and password userinfo holds at this moment,
            // so callers must set them before calling execute().
            JSONObject buildJson = WancmsSDKAppService.userinfo.buildJson(this.fragment.mContext);
            return GetDataImpl.getInstance(this.fragment.mContext).insertLogin(buildJson.toString());
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // The dialog is dismissed only if it is showing, because the 1000 path starts this
            // task without one.
            if (DialogUtil.isShowing()) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // login_type is reset to "0" on every completed request, before the result is even
            // checked.
            SaveUserInfoManager.getInstance(this.fragment.mContext).save("login_type", "0");
            // A null result ends here, after the dialog is closed: no toast and no flag changes.
            if (result != null) {
                LogUtil.e("insertLogin : " + result.code);
                // On code 1 both authorization flags become "1", so the next onClick offers the
                // box account again.
                if (result.code == 1) {
                    GameReportHelper.onEventRegister("quick", true);
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "1");
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "1");
                    // An existing entry for this username is deleted and saved again with the
                    // returned password; a new username is simply saved.
                    if (UserLoginDao.getInstance(this.fragment.mContext).contains(result.username)) {
                        UserLoginDao.getInstance(this.fragment.mContext).delete(result.username);
                        UserLoginDao.getInstance(this.fragment.mContext).save(result.username, result.password);
                    } else {
                        UserLoginDao.getInstance(this.fragment.mContext).save(result.username, result.password);
                    }
                    // An empty age is stored as "-1" because TrumpetActivity parses age as an
                    // integer; "-1" parses to -1, which counts as under 18 there.
                    if (!TextUtils.isEmpty(result.age)) {
                        WancmsSDKAppService.userinfo.age = result.age;
                    } else {
                        WancmsSDKAppService.userinfo.age = "-1";
                    }
                    WancmsSDKAppService.userinfo.img_url = result.image_url;
                    // The server's rz value travels as the isRz extra, and TrumpetActivity reads
                    // "1" as not yet verified. The cast requires mContext to be an Activity, and
                    // because that activity starts TrumpetActivity, its result goes to the
                    // activity rather than to this fragment.
                    Intent intent = new Intent(this.fragment.mContext, TrumpetActivity.class);
                    intent.putExtra("isRz", result.rz);
                    ((Activity) this.fragment.mContext).startActivityForResult(intent, 800);
                    ((Activity) this.fragment.mContext).overridePendingTransition(MResource.getIdByName(this.fragment.mContext, "anim", "zoomin"), MResource.getIdByName(this.fragment.mContext, "anim", "zoomout"));
                } else if (result.code == -4) {
                    // Code -4 clears the quick flag, so onClick stops offering the box account,
                    // and then routes the user to the box login or to the download page. Here the
                    // fragment starts the deep link, so its result returns to onActivityResult
                    // above.
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "0");
                    if (AppUtil.isAppInstalled(this.fragment.mContext, UConstants.getAiquBoxPackageName())) {
                        Intent loginIntent = new Intent("android.intent.action.VIEW");
                        String url = "aiqu_box://" + UConstants.getAiquBoxPackageName() + ":8080/login?login_type=1000&game_box_name=" + AppUtil.getPackageName(this.fragment.mContext);
                        loginIntent.setData(Uri.parse(url));
                        this.fragment.startActivityForResult(loginIntent, 800);
                    } else {
                        Intent downloadIntent = new Intent();
                        downloadIntent.setAction("android.intent.action.VIEW");
                        downloadIntent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
                        this.fragment.startActivity(downloadIntent);
                    }
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "0");
                } else if (result.code == -77) {
                    // Code -77 clears both flags and shows the login-error dialog, whose OK button
                    // is handled by LoginErrorCallBack.
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "0");
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "0");
                    DialogUtil.popLoginErrorDialog(this.fragment.mContext, new LoginErrorCallBack(this));
                } else {
                    // Any other code clears both flags and shows the server's message.
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_quick_success", "0");
                    SaveUserInfoManager.getInstance(this.fragment.mContext).save("authorized_login_success", "0");
                    Toast.makeText(this.fragment.mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * OK launches the box app through AppUtil.openOtherApp rather than the login deep link, so
         * no result comes back here; cancel does nothing.
         */
        static class LoginErrorCallBack implements DialogUtil.ICallBack {
            final UserLoginAsyTask task;

            LoginErrorCallBack(UserLoginAsyTask task) {
                this.task = task;
            }

            public void onOkClick() {
                if (AppUtil.isAppInstalled(this.task.fragment.mContext, UConstants.getAiquBoxPackageName())) {
                    AppUtil.openOtherApp(this.task.fragment.mContext, UConstants.getAiquBoxPackageName());
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
                this.task.fragment.startActivity(intent);
            }

            public void onCancel() {
            }
        }
    }
}
