/*
 * Renders each gift in the list as a row and drives its one button, which either copies an
 * already-claimed gift code or claims a new one from the server. Every count, item and row is read
 * from the owning GiftFragment's datas list, so this class keeps no list of its own. A click on an
 * unclaimed row starts a background request. On success it writes the returned code into that
 * row's GiftData, sets its status to "1" and refreshes the adapter, so the same row redraws in the
 * copy state.
 */
package com.sdk.aiqu.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.aiqu.domain.GiftData;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Depends on the fragment calling notifyDataSetChanged on this adapter after each change to
 * fragment.datas, because getCount and getView read that list directly.
 */
class GiftAdater extends BaseAdapter {
    final GiftFragment fragment;

    GiftAdater(GiftFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on every call instead of reusing convertView, so the views and
        // click listener set below belong to this position only.
        View view = LayoutInflater.from(fragment.mContext).inflate(MResource.getIdByName(fragment.mContext, "layout", "wancms_gift_item"), null);

        TextView tv_title = (TextView) view.findViewById(MResource.getIdByName(fragment.mContext, "id", "tv_title"));
        TextView tv_jianjie = (TextView) view.findViewById(MResource.getIdByName(fragment.mContext, "id", "tv_count"));
        TextView tv_jianjie1 = (TextView) view.findViewById(MResource.getIdByName(fragment.mContext, "id", "tv_jianjie"));
        ImageView iv_game = (ImageView) view.findViewById(MResource.getIdByName(fragment.mContext, "id", "iv_game"));

        // Shows the placeholder drawable while pic1 loads and the ttw_gift drawable if the load
        // fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(MResource.getIdByName(fragment.mContext, "drawable", "aiqu_placeholder"))
                .setFailureDrawableId(MResource.getIdByName(fragment.mContext, "drawable", "ttw_gift")).build();

        x.image().bind(iv_game, ((GiftData) fragment.datas.get(position)).getPic1(), imageOptions);
        Button btn_copy = (Button) view.findViewById(MResource.getIdByName(fragment.mContext, "id", "btn_copy"));

        // Status "1" means card_info already holds a code, so the row shows that code and offers
        // copying. Any other status, including null, shows the remaining count and a claim button.
        if ("1".equals(((GiftData) fragment.datas.get(position)).getStatus())) {
            btn_copy.setText("复制");
            btn_copy.setBackgroundResource(MResource.getIdByName(fragment.mContext, "drawable", "aiqu_bg_service_btn"));
            SpannableString spannableString = new SpannableString("礼包码：" + ((GiftData) fragment.datas.get(position)).getCard_info());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            // The span covers characters 0 to 4, which is exactly the four-character label "礼包码：".
            // Only the label turns red and the code after it keeps the default color.
            spannableString.setSpan(foregroundColorSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_jianjie.setText(spannableString);
            tv_jianjie1.setText("使用方法：" + ((GiftData) fragment.datas.get(position)).getCard_context());
        } else {
            btn_copy.setText("点击领取");
            btn_copy.setBackgroundResource(MResource.getIdByName(fragment.mContext, "drawable", "aiqu_bg_service_btn"));
            tv_jianjie.setText("剩余" + ((GiftData) fragment.datas.get(position)).getRemain_num() + "个");
            tv_jianjie1.setText("礼包内容：" + ((GiftData) fragment.datas.get(position)).getExcerpt());
        }

        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the status again at click time rather than trusting the rendered state, so
                // after a claim and a redraw the same position copies instead of claiming again.
                if ("1".equals(((GiftData) fragment.datas.get(position)).getStatus())) {
                    // Above API 11 (HONEYCOMB) the ClipData clipboard is used; older devices fall
                    // back to the text-only android.text.ClipboardManager.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                        // 得到剪贴板管理器
                        ClipboardManager cmb = (ClipboardManager) fragment.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", ((GiftData) fragment.datas.get(position)).getCard_info());
                        cmb.setPrimaryClip(clip);
                        Toast.makeText(fragment.mContext, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();

                    } else {
                        android.text.ClipboardManager cmb = (android.text.ClipboardManager) fragment.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(((GiftData) fragment.datas.get(position)).getCard_info());
                        Toast.makeText(fragment.mContext, "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                    }
                } else {
                    new AsyncTask<Void, Void, ResultCode>() {
                        @Override
                        protected ResultCode doInBackground(Void... voids) {
                            // Runs off the main thread and sends this gift's id together with the
                            // game id held in WancmsSDKAppService.
                            return GetDataImpl.getInstance(fragment.mContext).getDetailsCodeUrl(((GiftData) fragment.datas.get(position)).getGiftid(), WancmsSDKAppService.gameid);
                        }

                        @Override
                        protected void onPostExecute(ResultCode result) {
                            super.onPostExecute(result);
                            // Code 1 is the only success value; any other code shows the server's
                            // message and leaves the row unchanged.
                            if (result.code == 1) {
                                try {
                                    Toast.makeText(fragment.mContext, "领取成功", Toast.LENGTH_SHORT).show();
                                    // The data string is parsed as JSON and its "code" field
                                    // becomes card_info. Because fragment.datas holds the same
                                    // GiftData objects as the fragment's tab lists, the claimed
                                    // state also survives tab switches.
                                    JSONObject object = new JSONObject(result.data);
                                    ((GiftData) fragment.datas.get(position)).setStatus("1");
                                    ((GiftData) fragment.datas.get(position)).setCard_info(object.getString("code"));
                                    // fragment.giftAdater is this adapter, so the list redraws and
                                    // the row switches to the copy state.
                                    fragment.giftAdater.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(fragment.mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
            }
        });

        tv_title.setText(((GiftData) fragment.datas.get(position)).getName());

        return view;
    }
}
