/*
 * Shows the rebate page for the current game. initView binds the views and starts a background
 * task that fetches the rebate text and VIP level list, then fills a TextView and a ListView, or
 * shows an empty view when no levels come back. A help icon opens the rebate rules dialog. The
 * apply button sends the user to the box app or its download page, except in a cloud-phone
 * environment. The list's height is set to the total of its rows, so every row is laid out at full
 * height.
 */
package com.sdk.aiqu.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.GameVipAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateFragment extends BaseFragment {
    private Button btnRebateApply;
    GameVipAdapter gameVipAdapter;
    private ImageView iv_question;
    ImageView iv_vip;

    /**
     * ll_empty contains iv_vip and tv_vip; after loading, exactly one of ll_empty and lv_vip is
     * visible.
     */
    LinearLayout ll_empty;
    ListView lv_vip;
    TextView tvRebate;
    TextView tv_vip;

    private void getGameDetail() {
        new GameDetailTask(this).execute();
    }

    /**
     * Each row is measured with measure(0, 0), meaning UNSPECIFIED specs, and the height becomes
     * the sum of the rows plus the dividers between them. For example, three rows of 100px with
     * 2px dividers give 300 + 2*2 = 304. Any exception, including a ClassCastException from
     * another adapter type, is swallowed and the height is left as it was.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        try {
            GameVipAdapter listAdapter = (GameVipAdapter) listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    listItem.measure(0, 0);
                    totalHeight = totalHeight + listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = (listAdapter.getCount() - 1) * listView.getDividerHeight() + totalHeight;
                listView.setLayoutParams(params);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The rebate fetch is started last, after every view that the task's onPostExecute touches has
     * been bound.
     */
    protected void initView() {
        initTitle(false, "返利", null, null);
        this.ll_empty = (LinearLayout) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "ll_empty"));
        this.iv_vip = (ImageView) this.ll_empty.findViewById(MResource.getIdByName(this.mContext, "id", "iv_vip"));
        this.tv_vip = (TextView) this.ll_empty.findViewById(MResource.getIdByName(this.mContext, "id", "tv_vip"));
        this.iv_question = (ImageView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "iv_question"));
        this.iv_question.setOnClickListener(new QuestionClickListener(this));
        this.btnRebateApply = (Button) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "btn_rebate"));
        this.btnRebateApply.setOnClickListener(new RebateApplyClickListener(this));
        this.tvRebate = (TextView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "tv_rebate"));
        this.lv_vip = (ListView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "lv_vip"));
        getGameDetail();
    }

    protected String setContentView() {
        return "aiqu_fragment_rebate";
    }

    /**
     * Explains the rebate rules.
     */
    static class QuestionClickListener implements View.OnClickListener {
        final RebateFragment fragment;

        QuestionClickListener(RebateFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View view) {
            new AlertDialog.Builder(fragment.mContext).setTitle("返利说明")
                    .setMessage(MResource.getIdByName(fragment.mContext, "string", "rebate_rules"))
                    .setPositiveButton("知道了", null).show();
        }
    }

    /**
     * Opens the box app, or its download page tagged with the agent id, so the user can apply for
     * the rebate there.
     */
    static class RebateApplyClickListener implements View.OnClickListener {
        final RebateFragment fragment;

        RebateApplyClickListener(RebateFragment fragment) {
            this.fragment = fragment;
        }

        public void onClick(View view) {
            // The cloud-phone check comes first, so in that environment the box app is neither
            // opened nor offered for download; only a toast appears.
            if (BDGameSDK.getInstance(this.fragment.mContext).isCloudPhoneEnvironment()) {
                Toast.makeText(this.fragment.mContext, "当前是云游环境，不支持跳转盒子", Toast.LENGTH_SHORT).show();
            } else if (AppUtil.isAppInstalled(this.fragment.mContext, UConstants.getAiquBoxPackageName())) {
                AppUtil.openOtherApp(this.fragment.mContext, UConstants.getAiquBoxPackageName());
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://www.gamebox.example/app?channel=" + WancmsSDKAppService.agentid));
                this.fragment.startActivity(intent);
            }
        }
    }

    /**
     * Loads the game's rebate text and VIP levels, or shows the empty view when there are none.
     */
    static class GameDetailTask extends AsyncTask<Void, Void, ResultCode> {
        final RebateFragment fragment;

        GameDetailTask(RebateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(fragment.mContext).getRebate(WancmsSDKAppService.gameid);
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            // levels starts empty, so a failed request or a JSON error still reaches the code
            // below with zero levels and shows the empty view.
            JSONArray levels = new JSONArray();
            try {
                // On a code other than 1, the server message is shown and tvRebate keeps its
                // previous text.
                if (result.code != 1) {
                    Toast.makeText(fragment.mContext, result.msg, Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject data = new JSONObject(result.data);
                    fragment.tvRebate.setText(data.optString("rebate"));
                    // getJSONArray throws when vip is missing or is not an array; the rebate text
                    // set just before stays, and levels stays empty.
                    levels = data.getJSONArray("vip");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.ll_empty.setVisibility(levels.length() == 0 ? View.VISIBLE : View.GONE);
            fragment.lv_vip.setVisibility(levels.length() == 0 ? View.GONE : View.VISIBLE);
            // A new adapter is built on every load, even when it is empty. The height pass runs
            // after setAdapter because it reads the adapter back from the ListView.
            fragment.gameVipAdapter = new GameVipAdapter(fragment.mContext, levels);
            fragment.lv_vip.setAdapter(fragment.gameVipAdapter);
            RebateFragment.setListViewHeightBasedOnChildren(fragment.lv_vip);
        }
    }
}
