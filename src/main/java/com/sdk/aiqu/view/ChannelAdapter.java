/*
 * Feeds a list of pay channels to a list view, building each row from the wancms_channel_item
 * layout with the channel's name and a mark image.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.util.MResource;

import java.util.List;

/**
 * A row for each pay channel; the first starts selected.
 */
public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Raw list whose elements getView casts to ChannelMessage; it is held by reference, so later
     * changes show once the view refreshes.
     */
    private final List channels;

    public ChannelAdapter(Context context, List channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a channel only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated on each call; row 0 gets the wancms_crossout2 image and every other
        // row wancms_crossout1, set by position alone, so the first channel shows as chosen
        // whatever the user taps.
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "wancms_channel_item"), parent, false);
        ((TextView) view.findViewById(MResource.getIdByName(context, "id", "tv_channel_name")))
                .setText(((ChannelMessage) channels.get(position)).name);
        ((ImageView) view.findViewById(MResource.getIdByName(context, "id", "select"))).setImageResource(
                MResource.getIdByName(context, "drawable", position == 0 ? "wancms_crossout2" : "wancms_crossout1"));
        return view;
    }
}
