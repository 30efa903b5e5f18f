package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.IdentifyDialog;

/**
 * Submits the real name typed into IdentifyDialog, then checks the small account again.
 */
class TrumpetActivity$9 implements IdentifyDialog.OnClickListener {
    final TrumpetActivity activity;
    final int position;
    final IdentifyDialog dialog;

    TrumpetActivity$9(TrumpetActivity activity, int position, IdentifyDialog dialog) {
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
