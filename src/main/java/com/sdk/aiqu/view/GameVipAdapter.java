/*
 * Shows a game's VIP rebate levels from a JSON array, one freshly inflated row per element with
 * the level name, the cumulative top-up threshold and the rebate.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A row for each VIP rebate level of the game.
 */
public class GameVipAdapter extends BaseAdapter {
    private final Context context;
    private final JSONArray levels;

    public GameVipAdapter(Context context, JSONArray levels) {
        this.context = context;
        this.levels = levels;
    }

    @Override
    public int getCount() {
        // Counts every array element, whether or not it is a JSON object.
        return levels.length();
    }

    @Override
    public Object getItem(int position) {
        // Gives null when the element at that position is not a JSON object.
        return levels.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_vip_item"), parent, false);
        // Missing keys read as "" through optString, so {"level":"V1","money":100} shows V1,
        // 累计充值100元, and 返利 with nothing after it.
        JSONObject level = levels.optJSONObject(position);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_level"))).setText(level.optString("level"));
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_money"))).setText("累计充值" + level.optString("money") + "元");
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_rate"))).setText("返利" + level.optString("rebate"));
        return view;
    }
}
