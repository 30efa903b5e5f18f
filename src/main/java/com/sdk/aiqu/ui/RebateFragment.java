package com.sdk.aiqu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.view.GameVipAdapter;

public class RebateFragment extends BaseFragment {
    private Button btnRebateApply;
    GameVipAdapter gameVipAdapter;
    private ImageView iv_question;
    ImageView iv_vip;

    LinearLayout ll_empty;
    ListView lv_vip;
    TextView tvRebate;
    TextView tv_vip;

    private void getGameDetail() {
        new RebateFragment$3(this).execute(new Void[0]);
    }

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

    protected void initView() {
        initTitle(false, "返利", null, null);
        this.ll_empty = (LinearLayout) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "ll_empty"));
        this.iv_vip = (ImageView) this.ll_empty.findViewById(MResource.getIdByName(this.mContext, "id", "iv_vip"));
        this.tv_vip = (TextView) this.ll_empty.findViewById(MResource.getIdByName(this.mContext, "id", "tv_vip"));
        this.iv_question = (ImageView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "iv_question"));
        this.iv_question.setOnClickListener(new RebateFragment$1(this));
        this.btnRebateApply = (Button) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "btn_rebate"));
        this.btnRebateApply.setOnClickListener(new RebateFragment$2(this));
        this.tvRebate = (TextView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "tv_rebate"));
        this.lv_vip = (ListView) this.contentView.findViewById(MResource.getIdByName(this.mContext, "id", "lv_vip"));
        getGameDetail();
    }

    protected String setContentView() {
        return "aiqu_fragment_rebate";
    }
}
