/*
 * Shows the game's coupons. initView wires the list to the shared datas list and loads it on a
 * background task, replacing the contents on the main thread. The rules link is passed on to an
 * optional OnAgreementClickListener. The month-card button leads to the box app, a web page or a
 * toast, and the list reloads whenever request 800 returns.
 */
package com.sdk.aiqu.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.domain.OnAgreementClickListener;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.DeductionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's coupons, with the rules link and the month-card button.
 */
public class DeductionListFragment extends BaseFragment implements View.OnClickListener {
    private OnAgreementClickListener onAgreementClickListener;
    /**
     * The same list object is used for the adapter's whole life; reloads clear and refill it
     * rather than replace it, so the adapter keeps seeing the data.
     */
    final List datas = new ArrayList();
    DeductionAdapter adapter;

    @Override
    protected String setContentView() {
        return "aiqu_fragment_deduction_list";
    }

    @Override
    protected void initView() {
        adapter = new DeductionAdapter(mContext, datas);
        ((ListView) findResoureByBame("id", "lv_deduction")).setAdapter(adapter);
        findResoureByBame("id", "tv_agreement").setOnClickListener(this);
        findResoureByBame("id", "btn_month_card").setOnClickListener(new MonthCardClickListener(this));
        getDeduction();
    }

    final void getDeduction() {
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                // Runs off the main thread; datas is only touched in onPostExecute.
                return GetDataImpl.getInstance(mContext).getGameDeduction(WancmsSDKAppService.gameid);
            }

            @Override
            protected void onPostExecute(List result) {
                // Clear then add, on the main thread, so a repeat load replaces the entries rather
                // than appending to them.
                datas.clear();
                datas.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /** The rules link. */
    @Override
    public void onClick(View v) {
        // Without a listener, the tap does nothing.
        if (onAgreementClickListener != null) {
            onAgreementClickListener.onAgreementClick();
        }
    }

    /** The month card was opened (request 800): its coupons may have changed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, including a cancel.
        if (requestCode == 800) {
            getDeduction();
        }
    }

    public void setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener) {
        this.onAgreementClickListener = onAgreementClickListener;
    }

    static class MonthCardClickListener implements View.OnClickListener {
        final DeductionListFragment fragment;

        MonthCardClickListener(DeductionListFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View view) {
            // Checked first, so in a cloud-phone environment only a toast is shown, even if the
            // box app is installed.
            if (BDGameSDK.getInstance(this.fragment.mContext).isCloudPhoneEnvironment()) {
                Toast.makeText(this.fragment.mContext, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
            } else if (AppUtil.isAppInstalled(this.fragment.mContext, UConstants.getAiquBoxPackageName())) {

                final Intent intent = new Intent();
                // Explicit component: the box app's package, with the class name formed from that
                // package plus a fixed suffix.
                intent.setComponent(new ComponentName(UConstants.getAiquBoxPackageName(), UConstants.getAiquBoxPackageName() + ".activity.function.mouthcard.MouthCardActivity"));

                // Precondition: a user is signed in, since userinfo is read without a null check.
                intent.putExtra("uid", WancmsSDKAppService.userinfo.uid);
                intent.setAction("android.intent.action.VIEW");
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult with request 800.
                this.fragment.startActivityForResult(intent, 800);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Box app not installed: opens a web page that carries the agent id as its channel
                // parameter, with no result expected.
                Uri uri = Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid);
                intent.setData(uri);
                this.fragment.startActivity(intent);
            }
        }
    }
}
