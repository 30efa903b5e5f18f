package com.sdk.aiqu.ui;

import android.os.AsyncTask;

import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.List;

/**
 * Loads the account's small accounts for this game into the list.
 */
class TrumpetActivity$5 extends AsyncTask<Void, Void, List> {
    final TrumpetActivity activity;

    TrumpetActivity$5(TrumpetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List doInBackground(Void... params) {
        return GetDataImpl.getInstance(activity).getTrumpet(WancmsSDKAppService.userinfo.username, WancmsSDKAppService.gameid);
    }

    @Override
    protected void onPostExecute(List result) {
        super.onPostExecute(result);
        activity.mDatas.clear();
        activity.mDatas.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
