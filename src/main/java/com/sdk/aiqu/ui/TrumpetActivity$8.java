package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

/**
 * Shows the game's notice, when the server has one.
 */
class TrumpetActivity$8 extends AsyncTask<Void, Void, ResultCode> {
    final TrumpetActivity activity;

    TrumpetActivity$8(TrumpetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(activity).getNotice(WancmsSDKAppService.gameid);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        if (result.code == 1 && !TextUtils.isEmpty(result.data) && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle("公告").setMessage(result.data)
                    .setPositiveButton("知道了", null).show();
        }
    }
}
