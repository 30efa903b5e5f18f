/*
 * Drives the SDK's login, pay and user-center screens under Robolectric against a local server
 * stub, then prints the visible text of each screen. run sets the shared static configuration
 * before any screen is built: the stub URL, the game ids and, before the pay screen, the payment
 * listener. show then idles the main looper so each screen's background requests can finish before
 * its view tree is walked.
 */
package com.sdk.aiqu.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import aiqu.stub.SdkServer;

import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.ui.ChargeActivity;
import com.sdk.aiqu.ui.LoginActivity;
import com.sdk.aiqu.ui.UserCenterActivity;
import com.sdk.aiqu.util.UConstants;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, under Robolectric as the SDK's Android host: it starts the server stand-in,
 * points the SDK at it, sets the game's ids and opens the SDK's three starts, printing what each
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        // api/ is appended to the stub's url with no separator added, so the base becomes the
        // stub's url followed directly by api/.
        UConstants.BASE_URL = server.url() + "api/";
        WancmsSDKAppService.gameid = "1001";
        WancmsSDKAppService.appid = "1";
        WancmsSDKAppService.agentid = "a1";
        WancmsSDKAppService.appKey = "demo-appkey";

        show("Login", Robolectric.buildActivity(LoginActivity.class).setup().get());

        // Assigned before the pay screen is built, so any outcome it reports is printed by this
        // listener.
        ChargeActivity.paymentListener = new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo info) {
                System.out.println("paid " + info.money + ": " + info.msg);
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                System.out.println("not paid " + msg.money + ": " + msg.msg);
            }
        };
        // Extras for the pay screen: role r1 on server s1, money 30.0 with discount 0.8, an empty
        // fcallbackurl and attach set to order-1.
        Intent pay = new Intent().putExtra("roleid", "r1").putExtra("serverid", "s1").putExtra("money", 30.0)
                .putExtra("discount", 0.8).putExtra("productname", "月卡").putExtra("productdesc", "30天每日领钻石")
                .putExtra("fcallbackurl", "").putExtra("attach", "order-1");
        show("Pay", Robolectric.buildActivity(ChargeActivity.class, pay).setup().get());

        show("User center", Robolectric.buildActivity(UserCenterActivity.class).setup().get());
        // Stopped only after the last screen has been shown.
        server.stop();
    }

    /** Lets the screen's requests come back, then prints the texts it shows. */
    private static void show(String title, Activity activity) throws InterruptedException {
        // 100 rounds of 10 ms, about one second in all. The looper advances its clock and runs due
        // tasks, and the real sleep gives background threads wall time to post their results back.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        System.out.println("== " + title);
        // Starts at the decor view, so title bars and dialogs attached to the window are included.
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Any state other than VISIBLE (INVISIBLE or GONE) skips the view together with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts, such as blank input fields, print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // The instanceof test in the loop condition ends the loop at once for a plain View, so
        // only groups recurse, and children print depth-first in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
