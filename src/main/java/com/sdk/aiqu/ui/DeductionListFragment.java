package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.sdk.aiqu.domain.OnAgreementClickListener;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.DeductionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's coupons, with the rules link and the month-card button.
 */
public class DeductionListFragment extends BaseFragment implements View.OnClickListener {
    private OnAgreementClickListener onAgreementClickListener;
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
        findResoureByBame("id", "btn_month_card").setOnClickListener(new DeductionListFragment$2(this));
        getDeduction();
    }

    final void getDeduction() {
        new AsyncTask<Void, Void, List>() {
            @Override
            protected List doInBackground(Void... params) {
                return GetDataImpl.getInstance(mContext).getGameDeduction(WancmsSDKAppService.gameid);
            }

            @Override
            protected void onPostExecute(List result) {
                datas.clear();
                datas.addAll(result);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /** The rules link. */
    @Override
    public void onClick(View v) {
        if (onAgreementClickListener != null) {
            onAgreementClickListener.onAgreementClick();
        }
    }

    /** The month card was opened (request 800): its coupons may have changed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 800) {
            getDeduction();
        }
    }

    public void setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener) {
        this.onAgreementClickListener = onAgreementClickListener;
    }
}
