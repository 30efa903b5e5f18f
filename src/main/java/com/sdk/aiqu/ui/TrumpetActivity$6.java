package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

/**
 * Adds a small account on the server, then reloads the list.
 */
class TrumpetActivity$6 extends AsyncTask<Void, Void, ResultCode> {
    final TrumpetActivity activity;
    final String name;

    TrumpetActivity$6(TrumpetActivity activity, String name) {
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
        if (result.code == 1) {
            activity.getTrumpet();
        } else {
            Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
