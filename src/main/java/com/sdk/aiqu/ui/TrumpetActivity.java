/*
 * Lists the logged-in account's small accounts for the current game, lets the user add one, and
 * signs in the one tapped and hands it back to the caller. onCreate sets the real-name flag from
 * the isRz extra and binds the views, then starts the list load, the notice fetch and a login
 * record, all independently. A tap runs TrumpetLoginTask, which stores the server's login_time and
 * sign on the tapped item and then calls checkIsRealName. That call either opens IdentifyDialog,
 * whose successful submission calls it again, or finishes with result code 900 carrying the small
 * account. Every step reads and writes the shared WancmsSDKAppService.userinfo, especially isRz
 * and age.
 */
package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.TrumpetResult;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.Md5Util;
import com.sdk.aiqu.util.SaveUserInfoManager;
import com.sdk.aiqu.util.ThreadPoolManager;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.IdentifyDialog;
import com.sdk.aiqu.view.TrumpetAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TrumpetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Result code set when finishing with a chosen small account.
     */
    public static final int TRUMPET_RESULT = 900;
    TrumpetAdapter adapter;
    private Button btnAdd;
    private ImageView iv_explain;
    private ImageView iv_icon;
    private ListView lvTrumpet;
    /**
     * Holds TrumpetResult.DataBean items and is shared with TrumpetAdapter. Positions from list
     * clicks index straight into it, so it must match what the adapter shows.
     */
    List mDatas;
    private TextView tvUsername;
    private TextView tv_exchange;

    /**
     * Marks the SDK as logged in, remembers the small account's nickname, and stores in userinfo
     * an MD5 signature over the main username, the app key and the login time. The intent returned
     * to the caller carries the small account's username, plus the login_time and sign that
     * TrumpetLoginTask saved from the server, not the locally computed sign. login_time must be
     * numeric text, or Long.parseLong throws.
     */
    final void backToLoginActivity(int position) {
        WancmsSDKAppService.isLogin = true;
        SaveUserInfoManager.getInstance(this.mContext).save("last_login_small_account", ((TrumpetResult.DataBean) this.mDatas.get(position)).getNickname());
        // Login time in seconds
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // For example, "123456789" becomes "123456".
        String loginTime = timeStamp.substring(0, timeStamp.length() - 3);
        String sign = Md5Util.md5("username=" + WancmsSDKAppService.userinfo.username + "&appkey=" + WancmsSDKAppService.appKey + "&logintime=" + loginTime);
        WancmsSDKAppService.userinfo.sign = sign;
        WancmsSDKAppService.userinfo.timeStramp = loginTime;
        WancmsSDKAppService.userinfo.trumpetusername = ((TrumpetResult.DataBean) this.mDatas.get(position)).getUsername();
        WancmsSDKAppService.userinfo.uid = ((TrumpetResult.DataBean) this.mDatas.get(position)).getUid();
        Intent intent = new Intent();
        intent.putExtra("username", ((TrumpetResult.DataBean) this.mDatas.get(position)).getUsername());
        intent.putExtra("logintime", Long.parseLong(((TrumpetResult.DataBean) this.mDatas.get(position)).getLogin_time()));
        intent.putExtra("sign", ((TrumpetResult.DataBean) this.mDatas.get(position)).getSign());
        setResult(TRUMPET_RESULT, intent);
        finish();
    }

    /**
     * isRz true means verified here. Unverified accounts get the real-name dialog; verified ones
     * continue only when age parses to 18 or more, so "17" shows the underage toast and the
     * activity stays open. age must hold integer text for parseInt.
     */
    final void checkIsRealName(int position) {
        if (!WancmsSDKAppService.userinfo.isRz) {
            realName(position);
            WancmsSDKAppService.userinfo.isRz = false;
        } else if (Integer.parseInt(WancmsSDKAppService.userinfo.age) >= 18) {
            WancmsSDKAppService.userinfo.isRz = true;
            backToLoginActivity(position);
        } else {
            WancmsSDKAppService.userinfo.isRz = true;
            Toast.makeText(this.mContext, "未成年人禁止游戏", Toast.LENGTH_SHORT).show();
        }
    }

    private void getNoticeBoard() {
        new NoticeBoardTask(this).execute();
    }

    /**
     * The adapter is built on mDatas, so onCreate must create the list before this runs.
     */
    private void initView() {
        this.tvUsername = (TextView) findViewById(MResource.getIdByName(this, "id", "trumpet_username"));
        this.tv_exchange = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_exchange"));
        this.tv_exchange.setOnClickListener(new ExchangeClickListener(this));
        this.iv_explain = (ImageView) findViewById(MResource.getIdByName(this, "id", "tv_explain"));
        this.iv_explain.setOnClickListener(new ExplainClickListener(this));
        this.tvUsername.setText("欢迎" + WancmsSDKAppService.userinfo.username);
        this.iv_icon = (ImageView) findViewById(MResource.getIdByName(this.mContext, "id", "iv_user"));
        this.btnAdd = (Button) findViewById(MResource.getIdByName(this, "id", "trumpet_add"));
        this.btnAdd.setOnClickListener(new AddClickListener(this));
        ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(MResource.getIdByName(this.mContext, "drawable", "aiqu_placeholder")).setFailureDrawableId(MResource.getIdByName(this.mContext, "drawable", "aiqu_user_icon")).setCircular(true).build();
        x.image().bind(this.iv_icon, WancmsSDKAppService.userinfo.img_url, imageOptions);
        this.lvTrumpet = (ListView) findViewById(MResource.getIdByName(this, "id", "trumpet_listview"));
        this.adapter = new TrumpetAdapter(this, this.mDatas);
        this.lvTrumpet.setAdapter(this.adapter);
        this.lvTrumpet.setOnItemClickListener(this);
    }

    /**
     * The dialog cannot be cancelled by back or by touches outside it, so it closes only after a
     * successful submit. Clearing FLAG_ALT_FOCUSABLE_IM lets its window take input-method focus,
     * so the keyboard can open for its fields.
     */
    private void realName(int position) {
        IdentifyDialog identifyDialog = new IdentifyDialog(this);
        identifyDialog.setCanceledOnTouchOutside(false);
        identifyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        identifyDialog.setView(new EditText(this));
        identifyDialog.setCancelable(false);
        identifyDialog.show();
        identifyDialog.setClicklistener(new RealNameClickListener(this, position, identifyDialog));
    }

    public void addTrumpet(String name) {
        new AddTrumpetTask(this, name).execute();
    }

    public void getTrumpet() {
        new GetTrumpetTask(this).execute();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_activity_trumpet"));
        this.mDatas = new ArrayList();
        // An isRz extra of "1" means not yet verified, so the flag is stored inverted; any other
        // value, or a missing extra, counts as verified.
        if ("1".equals(getIntent().getStringExtra("isRz"))) {
            WancmsSDKAppService.userinfo.isRz = false;
        } else {
            WancmsSDKAppService.userinfo.isRz = true;
        }
        initView();
        getTrumpet();
        getNoticeBoard();
        // The login record runs on the shared thread pool, and its result is not used.
        ThreadPoolManager.getInstance().addTask(new LoginRecordTask(this));
    }

    /**
     * Each tap starts its own login task, so repeated taps send repeated requests.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new TrumpetLoginTask(this, position).execute();
    }

    /**
     * Tells the server that the account entered the game.
     */
    static class LoginRecordTask implements Runnable {
        final TrumpetActivity activity;

        LoginRecordTask(TrumpetActivity activity) {
            this.activity = activity;
        }

        public void run() {
            GetDataImpl.getInstance(activity).loginRecord(WancmsSDKAppService.userinfo.username,
                    WancmsSDKAppService.gameid, WancmsSDKAppService.getDeviceMsg(activity).imei);
        }
    }

    /**
     * Switch account: back to the login screen.
     */
    static class ExchangeClickListener implements View.OnClickListener {
        final TrumpetActivity activity;

        ExchangeClickListener(TrumpetActivity activity) {
            this.activity = activity;
        }

        /**
         * CLEAR_TOP removes any activities above an existing LoginActivity in the task, and this
         * activity finishes without setting a result.
         */
        public void onClick(View view) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Explains small accounts.
     */
    static class ExplainClickListener implements View.OnClickListener {
        final TrumpetActivity activity;

        ExplainClickListener(TrumpetActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            new AlertDialog.Builder(activity).setTitle("小号说明")
                    .setMessage(MResource.getIdByName(activity, "string", "trumpet_explain"))
                    .setPositiveButton("知道了", null).show();
        }
    }

    /**
     * Asks for the new small account's name and adds it.
     */
    static class AddClickListener implements View.OnClickListener {
        final TrumpetActivity activity;

        AddClickListener(TrumpetActivity activity) {
            this.activity = activity;
        }

        public void onClick(View view) {
            final EditText name = new EditText(activity);
            name.setHint("请输入小号名称");
            new AlertDialog.Builder(activity).setTitle("添加小号").setView(name)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is trimmed before sending. If the server refuses it,
                            // AddTrumpetTask shows the server's message.
                            activity.addTrumpet(name.getText().toString().trim());
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    /**
     * Loads the account's small accounts for this game into the list.
     */
    static class GetTrumpetTask extends AsyncTask<Void, Void, List> {
        final TrumpetActivity activity;

        GetTrumpetTask(TrumpetActivity activity) {
            this.activity = activity;
        }

        @Override
        protected List doInBackground(Void... params) {
            return GetDataImpl.getInstance(activity).getTrumpet(WancmsSDKAppService.userinfo.username, WancmsSDKAppService.gameid);
        }

        @Override
        protected void onPostExecute(List result) {
            super.onPostExecute(result);
            // The same list object is cleared and refilled, so the adapter's reference to it stays
            // valid.
            activity.mDatas.clear();
            activity.mDatas.addAll(result);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adds a small account on the server, then reloads the list.
     */
    static class AddTrumpetTask extends AsyncTask<Void, Void, ResultCode> {
        final TrumpetActivity activity;
        final String name;

        AddTrumpetTask(TrumpetActivity activity, String name) {
            this.activity = activity;
            this.name = name;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(activity).addTrumpet(WancmsSDKAppService.userinfo.username, WancmsSDKAppService.gameid, name);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // On success the whole list is reloaded from the server instead of appending the new
            // account locally.
            if (result.code == 1) {
                activity.getTrumpet();
            } else {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Signs the tapped small account in on the server, then checks the account's real name.
     */
    static class TrumpetLoginTask extends AsyncTask<Void, Void, ResultCode> {
        final TrumpetActivity activity;
        final int position;

        TrumpetLoginTask(TrumpetActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(activity).trumpetLogin(WancmsSDKAppService.userinfo.username,
                    ((TrumpetResult.DataBean) activity.mDatas.get(position)).getUsername(), WancmsSDKAppService.gameid);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            if (result.code != 1) {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // login_time and sign are written into the tapped item so that backToLoginActivity
                // returns the server's values. A missing key throws JSONException, and the server
                // message is shown instead.
                JSONObject data = new JSONObject(result.data);
                TrumpetResult.DataBean bean = (TrumpetResult.DataBean) activity.mDatas.get(position);
                bean.login_time = data.getString("login_time");
                bean.sign = data.getString("sign");
                WancmsSDKAppService.userinfo.age = result.age;
                // An rz of "1" becomes isRz false, matching how onCreate reads the isRz extra.
                WancmsSDKAppService.userinfo.isRz = !"1".equals(result.rz);
                activity.checkIsRealName(position);
            } catch (JSONException e) {
                Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the game's notice, when the server has one.
     */
    static class NoticeBoardTask extends AsyncTask<Void, Void, ResultCode> {
        final TrumpetActivity activity;

        NoticeBoardTask(TrumpetActivity activity) {
            this.activity = activity;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(activity).getNotice(WancmsSDKAppService.gameid);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // The notice is shown only while the activity is not finishing, because showing a
            // dialog on a finishing activity can fail for lack of a valid window.
            if (result.code == 1 && !TextUtils.isEmpty(result.data) && !activity.isFinishing()) {
                new AlertDialog.Builder(activity).setTitle("公告").setMessage(result.data)
                        .setPositiveButton("知道了", null).show();
            }
        }
    }

    /**
     * Submits the real name typed into IdentifyDialog, then checks the small account again.
     */
    static class RealNameClickListener implements IdentifyDialog.OnClickListener {
        final TrumpetActivity activity;
        final int position;
        final IdentifyDialog dialog;

        RealNameClickListener(TrumpetActivity activity, int position, IdentifyDialog dialog) {
            this.activity = activity;
            this.position = position;
            this.dialog = dialog;
        }

        public void onClick(final String realName, final String identitNum) {
            new AsyncTask<Void, Void, ResultCode>() {
                @Override
                protected ResultCode doInBackground(Void... params) {
                    return GetDataImpl.getInstance(activity).submitRealName(WancmsSDKAppService.agentid,
                            WancmsSDKAppService.gameid, WancmsSDKAppService.userinfo.username, realName, identitNum);
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    super.onPostExecute(result);
                    // On success the dialog closes and checkIsRealName runs again with isRz true,
                    // so it moves on to the age check. On failure the dialog stays open and the
                    // server message is shown.
                    if (result.code == 1) {
                        WancmsSDKAppService.userinfo.isRz = true;
                        WancmsSDKAppService.userinfo.age = result.age;
                        dialog.dismiss();
                        activity.checkIsRealName(position);
                    } else {
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }
}
