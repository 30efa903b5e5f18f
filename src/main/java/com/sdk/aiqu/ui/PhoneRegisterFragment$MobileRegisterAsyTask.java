package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.a.g;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.CommonUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the phone account, then goes on as a password login does: the account is stored and
 * LoginSuccessActivity opens, or the real-name hint shows while the account is not verified.
 */
class PhoneRegisterFragment$MobileRegisterAsyTask extends AsyncTask<Void, Void, ResultCode> {
    final PhoneRegisterFragment this$0;
    private final String phone, code, password;

    PhoneRegisterFragment$MobileRegisterAsyTask(PhoneRegisterFragment fragment) {
        this.this$0 = fragment;
        phone = fragment.et_phone.getText().toString().trim();
        code = fragment.et_code.getText().toString().trim();
        password = fragment.et_pwd.getText().toString().trim();
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(this$0.mContext).phoneRegister(phone, code, password, WancmsSDKAppService.agentid);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        DialogUtil.dismissDialog();
        if (result.code != 1) {
            Toast.makeText(this$0.mContext, result.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject json = new JSONObject(result.data);
            WancmsSDKAppService.userinfo.setUid(json.optString("id"));
            WancmsSDKAppService.userinfo.setUsername(json.optString("username"));
            WancmsSDKAppService.userinfo.setPassword(json.optString("password"));
            WancmsSDKAppService.userinfo.setPhone(json.optString("phone"));
            WancmsSDKAppService.userinfo.setIsIdcard(json.optString("isIdcard"));
        } catch (JSONException e) {
            Toast.makeText(this$0.mContext, result.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        g.a(this$0.mContext).a(WancmsSDKAppService.userinfo);
        if ("1".equals(WancmsSDKAppService.userinfo.getIsIdcard())
                || BDGameSDK.getInstance(this$0.mContext).isCloudPhoneEnvironment()
                || Objects.equals(UConstants.getDebugAgentId(), WancmsSDKAppService.agentid)) {
            this$0.startActivity(new Intent(this$0.mContext, LoginSuccessActivity.class));
            this$0.getActivity().finish();
        } else {
            CommonUtil.showDialogContext(CommonUtil.createDialogForHintInfo(this$0.mContext, "实名认证",
                    "根据国家规定，需要先进行实名认证，请先去游戏盒子进行实名认证吧~", "取消", "确定",
                    new PhoneRegisterFragment$MobileRegisterAsyTask$1(this)));
        }
    }
}
