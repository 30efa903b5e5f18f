/*
 * Registers an account from a phone number, an SMS code and a password. onClick validates the
 * input in a fixed order, then either starts GetIdentifyCodeTask or shows the progress dialog and
 * runs MobileRegisterAsyTask. On success the task copies the returned account into
 * WancmsSDKAppService.userinfo and saves it. It then opens LoginSuccessActivity and finishes the
 * host activity, unless the account still needs real-name verification. In that case a dialog
 * offers the box app, or its download page when the app is missing.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.a.UserLoginDao;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.CommonUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account under a phone number and its SMS code, then signs it in.
 */
public class PhoneRegisterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private so that MobileRegisterAsyTask can read the entered values.
     */
    EditText et_phone, et_code, et_pwd;
    private Button btn_get_code, btn_register;

    @Override
    protected String setContentView() {
        return "aiqu_fragment_phone_register";
    }

    @Override
    protected void initView() {
        et_phone = (EditText) findResoureByBame("id", "et_phone");
        et_code = (EditText) findResoureByBame("id", "et_code");
        et_pwd = (EditText) findResoureByBame("id", "et_password");
        btn_get_code = (Button) findResoureByBame("id", "btn_get_code");
        btn_register = (Button) findResoureByBame("id", "btn_register");
        btn_get_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = et_phone.getText().toString().trim();
        // The length check comes first, so both buttons need an 11-character trimmed phone.
        // Anything else, for example a 10-digit number, only toasts.
        if (phone.length() != 11) {
            Toast.makeText(mContext, "请输入11位手机号", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == btn_get_code.getId()) {
            new GetIdentifyCodeTask(mContext, phone).execute();
        } else if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            Toast.makeText(mContext, "请设置密码", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog shown here is closed by dismissDialog at the start of onPostExecute,
            // whatever the outcome.
            DialogUtil.showDialog(mContext, "注册中...");
            new MobileRegisterAsyTask(this).execute();
        }
    }

    /**
     * Registers the phone account, then goes on as a password login does: the account is stored and
     * LoginSuccessActivity opens, or the real-name hint shows while the account is not verified.
     */
    static class MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {
        final PhoneRegisterFragment fragment;
        private final String phone, code, password;

        /**
         * Copies all three fields on the main thread at construction, because doInBackground must
         * not touch the views.
         */
        MobileRegisterAsyTask(PhoneRegisterFragment fragment) {
            this.fragment = fragment;
            phone = fragment.et_phone.getText().toString().trim();
            code = fragment.et_code.getText().toString().trim();
            password = fragment.et_pwd.getText().toString().trim();
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(fragment.mContext).phoneRegister(phone, code, password, WancmsSDKAppService.agentid);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            DialogUtil.dismissDialog();
            // Any code other than 1, including -1 for a failed request, counts as a failure and
            // shows the message.
            if (result.code != 1) {
                Toast.makeText(fragment.mContext, result.msg, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // data is expected to be the account object. Missing keys become empty strings
                // through optString, and the shared userinfo is overwritten field by field.
                JSONObject json = new JSONObject(result.data);
                WancmsSDKAppService.userinfo.setUid(json.optString("id"));
                WancmsSDKAppService.userinfo.setUsername(json.optString("username"));
                WancmsSDKAppService.userinfo.setPassword(json.optString("password"));
                WancmsSDKAppService.userinfo.setPhone(json.optString("phone"));
                WancmsSDKAppService.userinfo.setIsIdcard(json.optString("isIdcard"));
            } catch (JSONException e) {
                // Fields set before the parse error stay in the shared userinfo.
                Toast.makeText(fragment.mContext, result.msg, Toast.LENGTH_SHORT).show();
                return;
            }
            // The account is stored locally in both branches below, so it is remembered even when
            // the real-name dialog stops the login.
            UserLoginDao.getInstance(fragment.mContext).save(WancmsSDKAppService.userinfo);
            // The login proceeds when the account is verified, when running in a cloud phone, or
            // when the agent id equals the debug agent id. Objects.equals treats two nulls as
            // equal.
            if ("1".equals(WancmsSDKAppService.userinfo.getIsIdcard())
                    || BDGameSDK.getInstance(fragment.mContext).isCloudPhoneEnvironment()
                    || Objects.equals(UConstants.getDebugAgentId(), WancmsSDKAppService.agentid)) {
                fragment.startActivity(new Intent(fragment.mContext, LoginSuccessActivity.class));
                // Finishing the host activity returns control to the screen that opened it;
                // LoginSuccessActivity has already been started.
                fragment.getActivity().finish();
            } else {
                // The dialog appears over the register screen, and the host activity stays open.
                CommonUtil.showDialogContext(CommonUtil.createDialogForHintInfo(fragment.mContext, "实名认证",
                        "根据国家规定，需要先进行实名认证，请先去游戏盒子进行实名认证吧~", "取消", "确定",
                        new RealNameCallBack(this)));
            }
        }

        /**
         * Holds the task to reach the fragment's context when a button is pressed after the task
         * has finished.
         */
        static class RealNameCallBack implements DialogUtil.ICallBack {
            final MobileRegisterAsyTask task;

            RealNameCallBack(MobileRegisterAsyTask task) {
                this.task = task;
            }

            public void onOkClick() {
                // A cloud phone can't open the box app, so only a toast is shown.
                if (BDGameSDK.getInstance(this.task.fragment.mContext).isCloudPhoneEnvironment()) {
                    Toast.makeText(this.task.fragment.mContext, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
                } else if (AppUtil.isAppInstalled(this.task.fragment.mContext, UConstants.getAiquBoxPackageName())) {
                    AppUtil.openOtherApp(this.task.fragment.mContext, UConstants.getAiquBoxPackageName());
                } else {
                    // Without the box app, opens the download page in a browser, tagged with the
                    // current agent id as the channel.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
                    this.task.fragment.startActivity(intent);
                }
            }

            /**
             * Cancel only closes the dialog, leaving the user on the register screen.
             */
            public void onCancel() {
            }
        }
    }
}
