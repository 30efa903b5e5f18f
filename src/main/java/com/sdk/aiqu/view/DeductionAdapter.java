/*
 * Lists coupons for a list view: each row shows the amount after a ¥ sign, the coupon name, and a
 * line giving the minimum spend and the end date, plus a button handled by a
 * DeductionAdapterClickListener built around this adapter.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.util.MResource;

import java.util.List;

/**
 * A row for each coupon; its button goes to the box app.
 */
public class DeductionAdapter extends BaseAdapter {
    /**
     * Package-visible, so any class in com.sdk.aiqu.view that holds this adapter can read it.
     */
    Context context;
    private final List datas;

    public DeductionAdapter(Context context, List datas) {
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
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_coupon_item"), parent, false);
        // Elements must be DeductionInfo; any other type fails this cast with ClassCastException.
        DeductionInfo info = (DeductionInfo) datas.get(position);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_coupon_money"))).setText("¥" + info.getCoupon_money());
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_coupon_name"))).setText(info.name);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_coupon_full")))
                .setText("满" + info.full + "元可用，有效期至" + info.end_time);
        // Each row gets its own listener, given the adapter rather than the row's position, so one
        // coupon's click cannot tell which row was tapped.
        view.findViewById(MResource.getIdByName(context, "id", "btn_coupon")).setOnClickListener(new DeductionAdapterClickListener(this));
        return view;
    }
}
