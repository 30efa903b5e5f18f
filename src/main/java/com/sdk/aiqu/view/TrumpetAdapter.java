/*
 * Shows a list of small accounts, one row per TrumpetResult.DataBean with its nickname; a row
 * handed back by the list is reused, and a new one is inflated only when none is given.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.aiqu.domain.TrumpetResult;
import com.sdk.aiqu.util.MResource;

import java.util.List;

/**
 * A row for each small account, showing its nickname.
 */
public class TrumpetAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list whose elements getView casts to TrumpetResult.DataBean; any other type fails with
     * ClassCastException.
     */
    private final List datas;

    public TrumpetAdapter(Context context, List datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the wancms_trumpet_item layout, so resetting the nickname is
        // all it needs.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_trumpet_item"), parent, false);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_nickname")))
                .setText(((TrumpetResult.DataBean) datas.get(position)).getNickname());
        return view;
    }
}
