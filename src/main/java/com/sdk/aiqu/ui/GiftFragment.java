/*
 * Shows a gift screen with three tabs, backed by three lists that are loaded together in one
 * background request. initView builds the list and adapter, positions the sliding tab indicator
 * and starts getGiftData. The reply is split by parseData into normalList, chargeList and
 * levelList, and the normal list is copied into datas. Tab clicks copy one of the three lists into
 * datas, refresh GiftAdater and animate the indicator under the chosen tab. GiftAdater reads and
 * mutates datas and the GiftData objects in it.
 */
package com.sdk.aiqu.ui;

import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sdk.aiqu.domain.GiftData;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DimensionUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftFragment extends BaseFragment implements View.OnClickListener {
    private Button btn1, btn2, btn3;
    private View indicatorView;
    private ListView listView;
    /**
     * The list the adapter displays. It is only cleared and refilled, never replaced, so the
     * adapter always sees the same list object.
     */
    List datas = new ArrayList();
    GiftAdater giftAdater;
    /**
     * Per-tab source lists, reassigned wholesale when a load succeeds. datas receives the same
     * GiftData references, so edits made through datas show up here too.
     */
    List normalList = new ArrayList();
    List chargeList = new ArrayList();
    List levelList = new ArrayList();

    /**
     * Indicator x offsets in pixels before and after a tab switch, relative to the indicator's
     * fixed layout position.
     */
    private int xPreCoordinate;
    private int parentViewWidth;
    private int xAfterCoordiname;
    /**
     * One-based index of the selected tab (1 to 3). It starts at 1, matching the normal list that
     * is shown after loading.
     */
    private int mCurrentIndex = 1;

    @Override
    protected void initView() {
        initTitle(false, "礼包", "", this);

        btn1 = (Button) findResoureByBame("id", "btn1");
        btn2 = (Button) findResoureByBame("id", "btn2");
        btn3 = (Button) findResoureByBame("id", "btn3");
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        // Width shared by the three tabs: screen width minus 50dp.
        parentViewWidth = DimensionUtil.getWidth(mContext) - DimensionUtil.dip2px(mContext, 50);
        indicatorView = contentView.findViewById(MResource.getIdByName(mContext, "id", "view_indicator"));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();

        // Centers the indicator under the first third. With parentViewWidth 900 and 10dp equal to
        // 30px, leftMargin = 150 - 30 = 120.
        layoutParams.leftMargin = parentViewWidth / 6 - DimensionUtil.dip2px(mContext, 10);
        indicatorView.setLayoutParams(layoutParams);

        listView = (ListView) contentView.findViewById(MResource.getIdByName(mContext, "id", "listView"));
        giftAdater = new GiftAdater(this);
        listView.setAdapter(giftAdater);
        // Gift data is requested once, when the view is built; tab clicks only switch between the
        // cached lists.
        getGiftData();
    }

    @Override
    public void onClick(View v) {
        // Computed from the old index before a button updates it. The integer division comes
        // first: with width 900, tabs 1, 2 and 3 give 0, 300 and 600.
        xPreCoordinate = parentViewWidth / 6 * (mCurrentIndex * 2 - 2);
        if (v.getId() == btn1.getId()) {
            mCurrentIndex = 1;

            // The list is reset even when the current tab is clicked again, since this happens
            // before the early return below.
            datas.clear();
            datas.addAll(normalList);
            giftAdater.notifyDataSetChanged();

        }
        if (v.getId() == btn2.getId()) {
            mCurrentIndex = 2;
            datas.clear();
            datas.addAll(chargeList);
            giftAdater.notifyDataSetChanged();
        }

        if (v.getId() == btn3.getId()) {
            mCurrentIndex = 3;
            datas.clear();
            datas.addAll(levelList);
            giftAdater.notifyDataSetChanged();
        }
        xAfterCoordiname = parentViewWidth / 6 * (mCurrentIndex * 2 - 2);

        // The same tab clicked again gives equal offsets, so no animation runs.
        if (xPreCoordinate == xAfterCoordiname) {
            return;
        }
        Matrix mMatrix = new Matrix();

        mMatrix.postTranslate(0, 0);
        // The translation is relative to the unchanged layout position. setFillAfter keeps the
        // indicator at the end offset, which matches the start offset computed from mCurrentIndex
        // on the next click.
        Animation translate = new TranslateAnimation(xPreCoordinate, xAfterCoordiname, 0, 0);
        translate.setDuration(200);
        translate.setFillAfter(true);
        indicatorView.startAnimation(translate);
    }

    @Override
    protected String setContentView() {
        return "aiqu_fragment_gift";
    }

    private void getGiftData() {

        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject json = new JSONObject();
                try {
                    // The request body carries the account name, the trumpet account name and the
                    // game id, all taken from the shared WancmsSDKAppService state.
                    json.put("username", WancmsSDKAppService.userinfo.username);
                    json.put("xiaohao", WancmsSDKAppService.userinfo.trumpetusername);
                    json.put("gameid", WancmsSDKAppService.gameid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(getActivity()).getGift(json.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                // Code 1 means success; the data is expected to hold three arrays, one per tab.
                if (result.code == 1) {
                    try {
                        JSONObject object = new JSONObject(result.data);
                        normalList = parseData(object.getJSONArray("gift"));
                        chargeList = parseData(object.getJSONArray("paygift"));
                        levelList = parseData(object.getJSONArray("levelgift"));
                        // After a load, the normal list is shown whatever mCurrentIndex is.
                        datas.clear();
                        datas.addAll(normalList);

                        giftAdater.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }

    /**
     * Builds one GiftData per array entry. getString throws on any missing key, and because the
     * catch sits outside the loop, parsing stops at the first bad entry and returns the entries
     * already added. An empty array gives an empty list.
     */
    final List parseData(JSONArray jsonArray) {
        List list = new ArrayList();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                GiftData giftData = new GiftData();
                giftData.setGiftid(jsonArray.getJSONObject(i).getString("giftid"));
                giftData.setPic1(jsonArray.getJSONObject(i).getString("pic1"));
                giftData.setName(jsonArray.getJSONObject(i).getString("name"));
                giftData.setRemain_num(jsonArray.getJSONObject(i).getString("remain_num"));
                giftData.setStatus(jsonArray.getJSONObject(i).getString("status"));
                giftData.setExcerpt(jsonArray.getJSONObject(i).getString("excerpt"));
                giftData.setCard_info(jsonArray.getJSONObject(i).getString("card_info"));
                giftData.setCard_context(jsonArray.getJSONObject(i).getString("card_context"));
                list.add(giftData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
