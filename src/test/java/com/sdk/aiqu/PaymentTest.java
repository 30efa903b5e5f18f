/*
 * Drives ChargeActivity end to end against the SdkServer that SdkTestBase starts. Each test signs
 * in as demo, opens the pay screen with a price in yuan and a discount, picks a channel row and
 * presses pay. The listener set in signInAndListen turns every success or error callback into one
 * string in outcomes, and lastOutcome waits for and consumes the oldest one, so each payment has
 * to report before the next check. Balances are credited on the server before opening and read
 * back through GetDataImpl. Web channels are checked by building the page the screen starts and
 * feeding that page's result code back to the screen.
 */
package com.sdk.aiqu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.operationsdk.BDGameSDK;
import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.ui.AiLeHuaWebPayActivity;
import com.sdk.aiqu.ui.AlipayH5WebActivity;
import com.sdk.aiqu.ui.ChargeActivity;
import com.sdk.aiqu.ui.ChargeExplainActivity;
import com.sdk.aiqu.ui.ChooseChargeDeductionActivity;
import com.sdk.aiqu.ui.PaidMessageActivity;
import com.sdk.aiqu.ui.WechatH5WebPayActivity;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.view.IdentifyDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PaymentTest extends SdkTestBase {
    /**
     * Filled by the listener and drained in arrival order by lastOutcome; an outcome nobody reads
     * would be returned by the next lastOutcome call in the same test.
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void signInAndListen() {
        signIn("demo", "123456");
        // ChargeActivity.paymentListener is static, so it is replaced before each test; each
        // callback becomes one line such as "ok 24.0 " plus the message, which the tests compare
        // whole.
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                outcomes.add("ok " + info.money + " " + info.msg);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                outcomes.add("error " + msg.code + " " + msg.money + " " + msg.msg);
            }
        };
    }

    /** The pay screen as the game opens it, once its channels are in. */
    private ChargeActivity open(double money, double discount) throws Exception {
        // Money is in yuan and discount is a factor, so open(30, 0.8) shows 300.0 platform coins
        // struck through and 240.0 to pay on the first row.
        Intent intent = new Intent().putExtra("roleid", "r1").putExtra("serverid", "s1").putExtra("money", money)
                .putExtra("discount", discount).putExtra("productname", "月卡").putExtra("productdesc", "30天")
                .putExtra("fcallbackurl", "").putExtra("attach", "a1");
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        ListView channels = view(activity, "lv_pay");
        // waitFor blocks until the channel adapter is set; the extra 100 ms of main-looper time
        // lets the ListView lay out the rows that select and selectIcon reach through getChildAt.
        waitFor(() -> channels.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void select(ChargeActivity activity, int position) {
        ListView channels = view(activity, "lv_pay");
        // Clicks through the ListView so the activity's item listener runs as it would for a tap;
        // the position is also passed as the row id.
        channels.performItemClick(channels.getChildAt(position), position, position);
    }

    private double balance(String name) throws Exception {
        // Asks the server for demo's user info and reads one balance field, such as ttb or djq,
        // from its data JSON.
        return new JSONObject(GetDataImpl.getInstance(RuntimeEnvironment.getApplication())
                .getUserInfo("{\"username\":\"demo\"}").data).getDouble(name);
    }

    private String lastOutcome() throws Exception {
        // Fails once waitFor gives up with no callback; removing the entry keeps later calls from
        // seeing the same outcome again.
        waitFor(() -> !outcomes.isEmpty());
        return outcomes.remove(0);
    }

    private static int selectIcon(ChargeActivity activity, int position) {
        // Reads which drawable the row's select icon came from, so a test can tell the ticked row
        // from the others.
        ImageView icon = ((ListView) view(activity, "lv_pay")).getChildAt(position).findViewById(MResource.getIdByName(activity, "id", "select"));
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theScreenShowsTheProductItsPricesAndChannelsInTheChannelsUnit() throws Exception {
        ChargeActivity activity = open(30, 0.8);
        assertEquals("月卡", text(activity, "PropName"));
        // Row 0 is selected on open and prices in platform coins at ten per yuan: 30 becomes
        // 300.0, struck through, and 30 × 0.8 = 24 becomes 240.0; the discount shows as 0.8 × 10 =
        // 8.0.
        assertEquals("300.0平台币", text(activity, "price"));
        assertTrue((((android.widget.TextView) view(activity, "price")).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("(8.0折)", text(activity, "tv_discount"));
        assertEquals("240.0平台币", text(activity, "tv_real_momey"));
        // There are seven channel rows; choosing row 1 switches the prices to yuan and moves the
        // tick from row 0 to row 1.
        assertEquals(7, ((ListView) view(activity, "lv_pay")).getAdapter().getCount());
        int selected = MResource.getIdByName(activity, "drawable", "wancms_crossout2");
        assertEquals(selected, selectIcon(activity, 0));
        select(activity, 1);
        assertEquals("30.0元", text(activity, "price"));
        assertEquals("24.0元", text(activity, "tv_real_momey"));
        assertEquals(selected, selectIcon(activity, 1));
        assertEquals(MResource.getIdByName(activity, "drawable", "wancms_crossout1"), selectIcon(activity, 0));
    }

    @Test
    public void platformCoinsPayWhenTheBalanceIsEnoughAndAreRefusedWhenNot() throws Exception {
        // Credits 100 to ttb; paying on row 0 takes the discounted 24, leaving 100 − 24 = 76, and
        // finishes the screen.
        server.credit("demo", 100, 0, 0);
        ChargeActivity activity = open(30, 0.8);
        view(activity, "btn_pay").performClick();
        assertEquals("ok 24.0 游币充值成功", lastOutcome());
        assertTrue(activity.isFinishing());
        assertEquals(76.0, balance("ttb"), 0.001);

        // At 100 with no discount the price is more than the 76 left, so the callback is an error
        // with code -1 and the balance stays at 76.
        activity = open(100, 1);
        view(activity, "btn_pay").performClick();
        assertEquals("error -1 100.0 平台币不够！快去充值吧，骚年", lastOutcome());
        assertEquals(76.0, balance("ttb"), 0.001);
    }

    @Test
    public void vouchersPayTheFullPriceWhenTheBalanceIsEnoughAndAreRefusedWhenNot() throws Exception {
        // Credits 50 to djq; row 3 ignores the discount, showing and taking the full 30, so 50 −
        // 30 = 20 remains.
        server.credit("demo", 0, 50, 0);
        ChargeActivity activity = open(30, 0.8);
        select(activity, 3);
        assertEquals("30.0元", text(activity, "tv_real_momey"));
        view(activity, "btn_pay").performClick();
        assertEquals("ok 30.0 游币充值成功", lastOutcome());
        assertEquals(20.0, balance("djq"), 0.001);

        // The 20 left cannot cover 30, so the same purchase fails, and the error still reports the
        // discounted 24.0 as its money.
        activity = open(30, 0.8);
        select(activity, 3);
        view(activity, "btn_pay").performClick();
        assertEquals("error -1 24.0 代金券不足！快去充值吧，骚年", lastOutcome());
    }

    @Test
    public void webPaymentsOpenTheirPageAndClosingItChecksTheOrder() throws Exception {
        // Row 2 is tried first offline, which gives a network-error toast, and then online without
        // the required app, which gives an install toast; both times the pay button is enabled
        // again for a retry.
        ChargeActivity refused = open(30, 0.8);
        select(refused, 2);
        ConnectivityManager network = (ConnectivityManager) refused.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        view(refused, "btn_pay").performClick();
        waitForToast(refused.getString(MResource.getIdByName(refused, "string", "net_error")));
        assertTrue(view(refused, "btn_pay").isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);
        view(refused, "btn_pay").performClick();
        waitForToast("请安装微信后再进行付款！");
        assertTrue(view(refused, "btn_pay").isEnabled());

        // Installing the package whose absence caused the second toast lets each web row go on to
        // start its page.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Rows 1, 2, 4 and 6 pair with these page classes and with the result codes each page sets
        // on back: 300, 300, 600 and 500.
        int[] rows = {1, 2, 4, 6};
        List<Class<? extends AiLeHuaWebPayActivity>> pages = java.util.Arrays.asList(AiLeHuaWebPayActivity.class, AiLeHuaWebPayActivity.class, WechatH5WebPayActivity.class, AlipayH5WebActivity.class);
        int[] closeResults = {300, 300, 600, 500};
        for (int i = 0; i < rows.length; i++) {
            ChargeActivity activity = open(30, 0.8);
            select(activity, rows[i]);
            view(activity, "btn_pay").performClick();
            // The page is started for a result only after the screen has talked to the server, so
            // the test waits for the start instead of reading it at once.
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(pages.get(i).getName(), page.intent.getComponent().getClassName());
            AiLeHuaWebPayActivity web = Robolectric.buildActivity(pages.get(i), page.intent).setup().get();
            // Pressing back is what sets the page's result code, which is then handed to the
            // screen as if the page had returned.
            web.onBackPressed();
            assertEquals(closeResults[i], shadowOf(web).getResultCode());
            if (i == 0) {
                // Only the first order is marked paid on the server, so only that close reports
                // success; the others report failure with the discounted 24.0.
                server.markPaid(server.lastOrderId());
            }
            shadowOf(activity).receiveResult(page.intent, closeResults[i], null);
            // Gives the screen's order check two seconds of main-looper time to ask the server and
            // report.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(i == 0 ? "ok 24.0 充值成功" : "error -1 24.0 充值失败", lastOutcome());
        }
    }

    @Test
    public void theAlipaySdkHandsTheServersOrderToPayTaskAndReportsItsResult() throws Exception {
        ChargeActivity activity = open(30, 0.8);
        // Row 5 goes through the in-app payment SDK; the test only requires an error outcome whose
        // code is not 9000, and a finished screen.
        select(activity, 5);
        view(activity, "btn_pay").performClick();
        String outcome = lastOutcome();
        assertTrue(outcome, outcome.startsWith("error ") && !outcome.startsWith("error 9000"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inACloudPhoneTheWebChannelsHandThePayUrlToTheClient() throws Exception {
        // With cloudPhone set, row 2 opens no page: the pay URL goes to BDGameSDK.lastData with
        // type wx, and a confirmation dialog appears.
        BDGameSDK.cloudPhone = true;
        ChargeActivity activity = open(30, 0.8);
        select(activity, 2);
        view(activity, "btn_pay").performClick();
        AlertDialog confirm = waitForDialog("支付确认");
        assertEquals("wx", BDGameSDK.lastData.get("type"));
        assertTrue(BDGameSDK.lastData.get("url").startsWith(server.url() + "pay?order="));
        // Confirming reports success with money 30.0, the price before the discount.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok 30.0 充值成功，不是准确回调，以后台返回为准", lastOutcome());
    }

    /** Chooses the coupon row on ChooseChargeDeductionActivity and hands its answer back. */
    private static void chooseCoupon(ChargeActivity activity, int row) {
        // Opens the chooser that the screen starts for a result, picks a row from its two coupons
        // and returns the chooser's result code and intent to the screen, as the platform would
        // when the chooser finishes.
        view(activity, "tv_deduction").performClick();
        ShadowActivity.IntentForResult choose = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseChargeDeductionActivity.class.getName(), choose.intent.getComponent().getClassName());
        ChooseChargeDeductionActivity chooser = Robolectric.buildActivity(ChooseChargeDeductionActivity.class, choose.intent).setup().get();
        ListView coupons = view(chooser, "lv_list");
        assertEquals(2, coupons.getAdapter().getCount());
        coupons.performItemClick(null, row, row);
        shadowOf(activity).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void couponsAndFulibiComeOffTheAmount() throws Exception {
        // Credits 50 to the third balance, which shows as 50.0 in tv_flb.
        server.credit("demo", 0, 0, 50);
        ChargeActivity activity = open(30, 0.8);
        assertEquals("50.0", text(activity, "tv_flb"));
        // Coupon row 1 takes 5 off: (30 − 5) × 0.8 = 20 yuan, shown as 200.0 platform coins.
        chooseCoupon(activity, 1);
        assertEquals("-5元", text(activity, "tv_deduction"));
        assertEquals("200.0平台币", text(activity, "tv_real_momey"));
        // Turning the switch on covers the remaining 30 − 5 = 25 from the balance of 50, which
        // brings the amount to pay down to 0.0.
        view(activity, "iv_switch_zhendong").performClick();
        assertEquals("-25.0", text(activity, "tv_flb_deduction"));
        assertEquals("0.0平台币", text(activity, "tv_real_momey"));
        // Choosing the same coupon again clears it, so the deduction from the switched-on balance
        // grows to the full 30.
        chooseCoupon(activity, 1);
        assertEquals("选择抵用券", text(activity, "tv_deduction"));
        assertEquals("-30.0", text(activity, "tv_flb_deduction"));
        // Switching off drops that deduction to 0 and restores 30 × 0.8 × 10 = 240.0.
        view(activity, "iv_switch_zhendong").performClick();
        assertEquals("-0.0", text(activity, "tv_flb_deduction"));
        assertEquals("240.0平台币", text(activity, "tv_real_momey"));
        // On the voucher row the switch is refused with a toast.
        select(activity, 3);
        view(activity, "iv_switch_zhendong").performClick();
        waitForToast("代金券不支持福利币抵扣");
    }

    @Test
    public void aChargeOwingTheRealNameAsksForItAndAMinorsIsRefused() throws Exception {
        // The kid account starts without a verified real name, so pressing pay shows
        // IdentifyDialog. The ID submitted has a 2010 birth date: verification succeeds, but this
        // first payment still ends in an error and the button is enabled again. The second attempt
        // shows the under-18 dialog and fails.
        server.addAccount("kid", "pw", "13900000002", false, 0);
        signIn("kid", "pw");
        ChargeActivity activity = open(30, 0.8);
        select(activity, 1);
        view(activity, "btn_pay").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof IdentifyDialog);
        submitIdentity(activity, "张三", "110101201001010011");
        waitForToast("实名认证成功");
        assertEquals("error -1 24.0 请先进行实名认证", lastOutcome());
        assertTrue(view(activity, "btn_pay").isEnabled());
        view(activity, "btn_pay").performClick();
        waitForDialog("您还未满18周岁");
        assertEquals("error -1 24.0 未满18周岁不能充值", lastOutcome());
    }

    @Test
    public void theMenuOpensRecordsAndRulesAndAChargeCoveredWholeShowsTheOrders() throws Exception {
        server.credit("demo", 0, 0, 30);
        // With 30 in the third balance and no discount, the switch can cover the whole price.
        ChargeActivity activity = open(30, 1);
        // Each menu click opens a new popup, so before the second click the list is looked up
        // again in the latest popup.
        view(activity, "iv_ingame").performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(MResource.getIdByName(activity, "id", "lv_menu"));
        items.performItemClick(null, 0, 0);
        assertEquals(PaidMessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view(activity, "iv_ingame").performClick();
        items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(MResource.getIdByName(activity, "id", "lv_menu"));
        items.performItemClick(null, 1, 1);
        assertEquals(ChargeExplainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the switch on, row 4 prices at 0.0 yuan; paying then completes with a toast, and
        // the screen shows its order list with the single paid order.
        view(activity, "iv_switch_zhendong").performClick();
        select(activity, 4);
        assertEquals("0.0元", text(activity, "tv_real_momey"));
        view(activity, "btn_pay").performClick();
        waitForToast("抵扣后无需支付，订单已完成");
        ListView orders = view(activity, "lv_list");
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        assertTrue(orders.getAdapter().getItem(0).toString().contains("已支付"));
        // Back leaves the order list and shows the product again.
        view(activity, "iv_back").performClick();
        assertEquals("月卡", text(activity, "PropName"));

        // The paid-records screen, opened on its own, lists the same single order.
        PaidMessageActivity records = Robolectric.buildActivity(PaidMessageActivity.class).setup().get();
        ListView rows = view(records, "lv_list");
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }
}
