package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.GameVipAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the game's rebate text and VIP levels, or shows the empty view when there are none.
 */
class RebateFragment$3 extends AsyncTask<Void, Void, ResultCode> {
    final RebateFragment fragment;

    RebateFragment$3(RebateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return GetDataImpl.getInstance(fragment.mContext).getRebate(WancmsSDKAppService.gameid);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        super.onPostExecute(result);
        JSONArray levels = new JSONArray();
        try {
            if (result.code != 1) {
                Toast.makeText(fragment.mContext, result.msg, Toast.LENGTH_SHORT).show();
            } else {
                JSONObject data = new JSONObject(result.data);
                fragment.tvRebate.setText(data.optString("rebate"));
                levels = data.getJSONArray("vip");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.ll_empty.setVisibility(levels.length() == 0 ? View.VISIBLE : View.GONE);
        fragment.lv_vip.setVisibility(levels.length() == 0 ? View.GONE : View.VISIBLE);
        fragment.gameVipAdapter = new GameVipAdapter(fragment.mContext, levels);
        fragment.lv_vip.setAdapter(fragment.gameVipAdapter);
        RebateFragment.setListViewHeightBasedOnChildren(fragment.lv_vip);
    }
}
