/*
 * Base for the SDK's screens. Each creation sets mContext, passes the application to x.Ext.init
 * and calls WancmsSDKAppService.getDeviceMsg. It also offers a back stack of content views inside
 * one activity, and a tab helper that keeps one fragment per tab in fl_content, with only the
 * tapped one shown.
 */
package com.sdk.aiqu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.CustomTabBar;

import java.util.LinkedList;

import org.xutils.x;

public class BaseActivity extends FragmentActivity {
    protected Context mContext;
    /**
     * Content views covered by pushView2Stack, the most recent at the head.
     */
    private final LinkedList<View> viewStack = new LinkedList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        x.Ext.init(getApplication());
        // Its return value is not used here.
        WancmsSDKAppService.getDeviceMsg(this);
    }

    /** Shows the view in place of the current content and keeps the one it covers. */
    public void pushView2Stack(View view) {
        // Saves the first child of the content frame, the view setContentView placed there, before
        // replacing it.
        viewStack.push(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        setContentView(view);
    }

    /** Shows the covered view again, or finishes when none is left. */
    public void popViewFromStack() {
        if (viewStack.isEmpty()) {
            // Nothing pushed, so going back leaves the activity.
            finish();
        } else {
            // Reattaches the same saved view instance, with whatever it held when it was covered.
            setContentView(viewStack.pop());
        }
    }

    /** Shows the fragments in fl_content, one for each tab of the CustomTabBar tabbar. */
    protected void initTabs(final Fragment... fragments) {
        final FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(MResource.getIdByName(this, "id", "fl_content"), fragments[i]);
            // Only the first fragment starts visible; all are added up front in one commit.
            if (i > 0) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
        CustomTabBar tabBar = (CustomTabBar) findViewById(MResource.getIdByName(this, "id", "tabbar"));
        tabBar.setOnTabCLickListener(new CustomTabBar.OnTabCLickListener() {
            @Override
            public void onTabClick(int index) {
                FragmentTransaction transaction = manager.beginTransaction();
                for (int i = 0; i < fragments.length; i++) {
                    // Tab indices are one-based here: index 1 shows fragments[0], and an index
                    // outside 1..length hides them all.
                    if (i == index - 1) {
                        transaction.show(fragments[i]);
                    } else {
                        transaction.hide(fragments[i]);
                    }
                }
                transaction.commit();
            }
        });
    }
}
