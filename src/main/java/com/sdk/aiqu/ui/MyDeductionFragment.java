/*
 * Loads the signed-in account's coupons for the current game on a background task and fills the
 * shared list layout with them. The empty-hint view is shown when the list comes back empty.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.DeductionAdapter;

import java.util.List;

/**
 * The account's own coupons.
 */
public class MyDeductionFragment extends BaseFragment {

    @Override
    protected String setContentView() {
        return "aiqu_list";
    }

    @Override
    protected void initView() {
        // The shared aiqu_list layout has a title row that this screen doesn't use.
        findResoureByBame("id", "rl_list_title").setVisibility(View.GONE);
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                // Reads the username and gameid from the static service fields when the task runs,
                // so the user must already be signed in.
                return GetDataImpl.getInstance(mContext).getMyDeduction(WancmsSDKAppService.userinfo.username, WancmsSDKAppService.gameid);
            }

            @Override
            protected void onPostExecute(List result) {
                // A failed request also returns an empty list, so a network error shows the same
                // empty hint as having no coupons.
                findResoureByBame("id", "tv_empty").setVisibility(result.isEmpty() ? View.VISIBLE : View.GONE);
                ((ListView) findResoureByBame("id", "lv_list")).setAdapter(new DeductionAdapter(mContext, result));
            }
        }.execute();
    }
}
