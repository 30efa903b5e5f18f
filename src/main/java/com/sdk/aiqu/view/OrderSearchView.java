/*
 * Builds the charge-record screen: the constructor inflates the list layout, sets its title and
 * starts an AsyncTask that fetches the current user's records on a worker thread, then on the UI
 * thread turns each JSON order into a two-line text row and fills the list. Callers take the view
 * from getContentView and wire its back view with setBackOnlist; the list fills in later, once the
 * fetch returns.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The account's charge records from the server, with a back view (iv_back).
 */
public class OrderSearchView {
    private final View contentView;

    public OrderSearchView(final Context context) {
        // Inflated without a parent, so the root's layout_ attributes take effect only once a
        // caller adds the view to a parent.
        contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "aiqu_list"), null);
        ((TextView) find(context, "tv_list_title")).setText("充值记录");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... params) {
                // The username is read when the task runs, on the worker thread, so the server
                // call never blocks the UI.
                return GetDataImpl.getInstance(context).getChargeRecord(WancmsSDKAppService.userinfo.username);
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                List<String> rows = new ArrayList<String>();
                try {
                    // A parse failure ends the loop but keeps the rows built so far; if data is
                    // not a JSON array at all, no rows are built and tv_empty shows.
                    JSONArray orders = new JSONArray(result.data);
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject order = orders.getJSONObject(i);
                        // {"productname":"Gem","money":6,"paid":true,"orderid":"A1"} becomes "Gem
                        // ¥6.0  已支付" with A1 on a second line; a missing money prints as NaN.
                        rows.add(order.optString("productname") + "  ¥" + order.optDouble("money") + "  "
                                + (order.optBoolean("paid") ? "已支付" : "未支付") + "\n" + order.optString("orderid"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty label shows only when no row was built, and the list is filled with
                // whatever rows exist.
                find(context, "tv_empty").setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                ((ListView) find(context, "lv_list")).setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
    }

    /**
     * Resolves the id name through MResource, then searches only this screen's inflated tree.
     */
    private View find(Context context, String id) {
        return contentView.findViewById(MResource.getIdByName(context, "id", id));
    }

    public View getContentView() {
        return contentView;
    }

    public void setBackOnlist(View.OnClickListener listener) {
        contentView.findViewById(MResource.getIdByName(contentView.getContext(), "id", "iv_back")).setOnClickListener(listener);
    }
}
