/*
 * Tests UserCenterActivity, whose CustomTabBar switches among a gift list, a coupon pager and a
 * rebate page, each loading its data from the SdkServer. Each test signs in as demo, builds the
 * activity and runs the main looper briefly so the pager and its pages exist. After a tab change,
 * settle runs before the new views are checked, and links out of the center are read from the data
 * of the next started activity.
 */
package com.sdk.aiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.ui.UserCenterActivity;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;
import com.sdk.aiqu.view.CustomTabBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends SdkTestBase {
    /**
     * The link every box button opens; its channel value matches the agentid a1 set in
     * SdkTestBase.
     */
    private static final String DOWNLOAD = "https://www.gamebox.example/app?channel=a1";

    /** The user center as the game opens it, laid out (the pager makes its pages then). */
    private UserCenterActivity open() {
        signIn("demo", "123456");
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the fragment transactions and the layout that follow a tab switch. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(ListView list, int position, String id) {
        // Builds a fresh row view from the adapter instead of using the laid-out child, so rows
        // can be read before layout and always show the adapter's current data.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(MResource.getIdByName(list.getContext(), "id", id));
    }

    private static String started(UserCenterActivity activity) {
        // Idles the main looper so that work posted by the click runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void theTabBarSwitchesTheThreeScreensAndStylesTheSelectedTab() throws Exception {
        UserCenterActivity activity = open();
        CustomTabBar tabBar = view(activity, "tabbar");
        TextView gift = view(activity, "tab_tv_1"), coupons = view(activity, "tab_tv_2");
        assertEquals("礼包", gift.getText().toString());
        // getCurrentIndex counts from 1, while onSelect takes a 0-based position: onSelect(2)
        // selects the third tab, which reads back as index 3.
        assertEquals(1, tabBar.getCurrentIndex());
        view(activity, "tab_ll_2").performClick();
        assertEquals(2, tabBar.getCurrentIndex());
        // The selected tab is drawn red, bold and larger than the others, and the first tab's icon
        // gets an animation.
        assertEquals(activity.getResources().getColor(MResource.getIdByName(activity, "color", "red")), coupons.getCurrentTextColor());
        assertEquals(Typeface.BOLD, coupons.getTypeface().getStyle());
        assertTrue(coupons.getTextSize() > gift.getTextSize());
        assertNotNull(view(activity, "tab_iv_1").getAnimation());
        settle();
        assertTrue(view(activity, "viewPager").isShown());
        assertFalse(view(activity, "listView").isShown());

        tabBar.onSelect(2);
        settle();
        assertEquals(3, tabBar.getCurrentIndex());
        assertTrue(view(activity, "tv_rebate").isShown());
        // A position beyond the three tabs is ignored, and the index stays at 3.
        tabBar.onSelect(9);
        assertEquals(3, tabBar.getCurrentIndex());
        view(activity, "tab_ll_1").performClick();
        settle();
        assertTrue(view(activity, "listView").isShown());

        // The listener is told the 1-based tab on every click, even on the tab already selected,
        // and on onSelect too: two clicks on tab 1 and then onSelect(1) give 1, 1, 2.
        List<Integer> told = new ArrayList<>();
        tabBar.setOnTabCLickListener(told::add);
        view(activity, "tab_ll_1").performClick();
        view(activity, "tab_ll_1").performClick();
        tabBar.onSelect(1);
        assertEquals(Arrays.asList(1, 1, 2), told);

        // With tab_show_count set, the second tab's badge turns white when its tab is selected and
        // gray when another tab is.
        CustomTabBar counted = new CustomTabBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(MResource.getIdByName(activity, "attr", "tab_show_count"), "true").build());
        TextView badge = (TextView) counted.findViewById(MResource.getIdByName(activity, "id", "tab_tv_2_count"));
        counted.findViewById(MResource.getIdByName(activity, "id", "tab_ll_2")).performClick();
        assertEquals(activity.getResources().getColor(MResource.getIdByName(activity, "color", "common_white")), badge.getCurrentTextColor());
        counted.onSelect(0);
        assertEquals(activity.getResources().getColor(MResource.getIdByName(activity, "color", "gray")), badge.getCurrentTextColor());
    }

    @Test
    public void giftsAreListedByKindClaimedForACodeAndCopied() throws Exception {
        UserCenterActivity activity = open();
        ListView gifts = view(activity, "listView");
        // The list is loaded once it holds one gift; btn1 to btn3 switch which kind of gift it
        // shows.
        waitFor(() -> gifts.getAdapter().getCount() == 1);
        view(activity, "btn2").performClick();
        assertEquals("首充礼包", ((TextView) row(gifts, 0, "tv_title")).getText().toString());
        view(activity, "btn3").performClick();
        row(gifts, 0, "btn_copy").performClick();
        // The third kind's gift has none left, so claiming it gives a toast and no code.
        waitForToast("礼包已领完");

        view(activity, "btn1").performClick();
        assertEquals("点击领取", ((TextView) row(gifts, 0, "btn_copy")).getText().toString());
        // Claiming the first kind's gift fills in its code and lowers the server's remaining
        // count, read here through another user as 2.
        row(gifts, 0, "btn_copy").performClick();
        waitForToast("领取成功");
        assertEquals("礼包码：NEW-0001", ((TextView) row(gifts, 0, "tv_count")).getText().toString());
        JSONObject onServer = new JSONObject(GetDataImpl.getInstance(activity).getGift("{\"username\":\"other\",\"gameid\":\"1001\"}").data);
        assertEquals(2, onServer.getJSONArray("gift").getJSONObject(0).getInt("remain_num"));
        // Once the gift is claimed, the same button copies its code to the clipboard.
        row(gifts, 0, "btn_copy").performClick();
        assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NEW-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void couponPagesSwitchByButtonAndSwipeAndTheirButtonsGoToTheBox() throws Exception {
        UserCenterActivity activity = open();
        view(activity, "tab_ll_2").performClick();
        settle();
        ListView coupons = view(activity, "lv_deduction");
        // There are two available coupons; the coupon and month-card buttons open DOWNLOAD unless
        // cloudPhone is set, in which case a toast says the jump is not supported.
        waitFor(() -> coupons.getAdapter().getCount() == 2);
        row(coupons, 0, "btn_coupon").performClick();
        assertEquals(DOWNLOAD, started(activity));
        view(activity, "btn_month_card").performClick();
        assertEquals(DOWNLOAD, started(activity));
        BDGameSDK.cloudPhone = true;
        row(coupons, 0, "btn_coupon").performClick();
        assertEquals("当前是云游环境，不支持跳转盒子", ShadowToast.getTextOfLatestToast());
        view(activity, "tv_agreement").performClick();
        waitForDialog("抵扣券规则");

        ViewPager pager = view(activity, "viewPager");
        // btn1 and btn2 in the pager's parent switch pages; btn2 moves to the second page, which
        // loads two coupons.
        View indicator = ((View) pager.getParent()).findViewById(MResource.getIdByName(activity, "id", "view_indicator"));
        ((View) pager.getParent()).findViewById(MResource.getIdByName(activity, "id", "btn2")).performClick();
        assertEquals(1, pager.getCurrentItem());
        ListView mine = view(activity, "lv_list");
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
        // The indicator is cleared before each move so the next assertion sees only the animation
        // that move started; pressing btn1 while page 0 is already showing starts none.
        indicator.clearAnimation();
        pager.setCurrentItem(0);
        assertNotNull(indicator.getAnimation());
        indicator.clearAnimation();
        ((View) pager.getParent()).findViewById(MResource.getIdByName(activity, "id", "btn1")).performClick();
        assertNull(indicator.getAnimation());
    }

    @Test
    public void rebatesShowTheGamesTextAndVipLevelsOrTheEmptyView() throws Exception {
        UserCenterActivity activity = open();
        ListView levels = view(activity, "lv_vip");
        waitFor(() -> levels.getAdapter() != null);
        // Game 1001 has rebate text and VIP levels, so the empty view is hidden; row 1 shows 8%.
        assertEquals("单日充值满100元，次日发放5%返利。", text(activity, "tv_rebate"));
        assertEquals("返利8%", ((TextView) row(levels, 1, "tv_rate")).getText().toString());
        assertEquals(View.GONE, view(activity, "ll_empty").getVisibility());
        view(activity, "iv_question").performClick();
        waitForDialog("返利说明");
        view(activity, "btn_rebate").performClick();
        assertEquals(DOWNLOAD, started(activity));

        // With gameid 2002 the rebate page shows its empty view instead of the levels.
        WancmsSDKAppService.gameid = "2002";
        UserCenterActivity other = open();
        waitFor(() -> ((ListView) view(other, "lv_vip")).getAdapter() != null);
        assertEquals(View.VISIBLE, view(other, "ll_empty").getVisibility());
    }
}
