package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.domain.TrumpetResult$DataBean;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the tapped small account in on the server, then checks the account's real name.
 */
class TrumpetActivity$7 extends AsyncTask<Void, Void, ResultCode> {
    final TrumpetActivity activity;
    final int position;

    TrumpetActivity$7(TrumpetActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(activity).trumpetLogin(WancmsSDKAppService.userinfo.username,
                ((TrumpetResult$DataBean) activity.mDatas.get(position)).getUsername(), WancmsSDKAppService.gameid);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (result.code != 1) {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject data = new JSONObject(result.data);
            TrumpetResult$DataBean bean = (TrumpetResult$DataBean) activity.mDatas.get(position);
            bean.login_time = data.getString("login_time");
            bean.sign = data.getString("sign");
            WancmsSDKAppService.userinfo.age = result.age;
            WancmsSDKAppService.userinfo.isRz = !"1".equals(result.rz);
            activity.checkIsRealName(position);
        } catch (JSONException e) {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
