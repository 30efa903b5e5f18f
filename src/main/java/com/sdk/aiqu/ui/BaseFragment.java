/*
 * Base for the SDK's fragments. onCreateView inflates the layout named by setContentView, stores
 * it in contentView and then calls initView. Subclasses can therefore look up views with
 * findResoureByBame from initView onward. initTitle fills the shared title bar from those lookups.
 */
package com.sdk.aiqu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;

public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected View contentView;

    /** The name of the fragment's layout. */
    protected abstract String setContentView();

    /** Called once contentView exists. */
    protected abstract void initView();

    /** Tells the title bar's back press to the fragment. */
    public abstract static class OnBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackClick();
        }

        public abstract void onBackClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false: the container adds the view itself once onCreateView returns it.
        contentView = inflater.inflate(MResource.getIdByName(mContext, "layout", setContentView()), container, false);
        initView();
        return contentView;
    }

    public View findResoureByBame(String type, String name) {
        // Needs contentView already inflated; before onCreateView it is null.
        return contentView.findViewById(MResource.getIdByName(mContext, type, name));
    }

    /** Fills the title bar (aiqu_title_bar) that each fragment layout includes. */
    public void initTitle(boolean showBack, String title, String iconName, View.OnClickListener backListener) {
        View back = findResoureByBame("id", "iv_title_back");
        // GONE, so a hidden back arrow takes no space in the title bar.
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // The listener is set even when the arrow is hidden, and may be null.
        back.setOnClickListener(backListener);
        ((TextView) findResoureByBame("id", "tv_title_name")).setText(title);
        // With no icon name, the icon keeps whatever state the layout gives it.
        if (!TextUtils.isEmpty(iconName)) {
            ImageView icon = (ImageView) findResoureByBame("id", "iv_title_icon");
            icon.setImageResource(MResource.getIdByName(mContext, "drawable", iconName));
            icon.setVisibility(View.VISIBLE);
        }
    }
}
