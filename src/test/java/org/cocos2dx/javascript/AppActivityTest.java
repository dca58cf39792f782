/*
 * Robolectric tests that drive the game's script calls through AppActivity's static methods and
 * check the toasts and log lines they leave. Script evaluations are read back from the
 * "Cocos2dxJavascriptJavaBridge" log tag, and analytics calls from the "ChannelSDKBase" tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// Plays the game's script calls through AppActivity's static entry points, as the engine's bridge does.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private AppActivity activity;

    @Before
    public void start() {
        // setupActivity runs onCreate, so sdk exists before initSDK copies the activity into the
        // base class.
        activity = Robolectric.setupActivity(AppActivity.class);
        AppActivity.initSDK("");
    }

    @Test
    public void startAsksForStoragePermission() {
        assertEquals(activity, AppActivity.app);
        // The test expects onCreate to take the request branch, meaning the permission was not
        // granted at start.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void payWX() {
        String order = "{'appId':'a','partnerId':'p','prepayId':'w','nonceStr':'n','timeStamp':'1','packageValue':'Sign=WXPay','sign':'s'}";
        // Single-quoted JSON with all seven order keys is expected to return "1" and toast
        // "starting payment...".
        assertEquals("1", AppActivity.payWX(order));
        assertEquals("开始支付...", ShadowToast.getTextOfLatestToast());
        // A retcode error is expected to toast the server-data-error text followed by retmsg.
        AppActivity.payWX("{'retcode':-1,'retmsg':'bad sign'}");
        assertEquals("支付服务器数据错误：bad sign", ShadowToast.getTextOfLatestToast());
        // Renaming the 'sign' key breaks the order, and the test expects a toast starting with the
        // payment-exception text.
        AppActivity.payWX(order.replace("'sign'", "'signature'"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付异常："));
    }

    @Test
    public void payAli() throws Exception {
        // A paid answer, handed to the channel's handler as the SDK's pay thread does.
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "a\"b\\c");
        // get(null) works only because mHandler is static; message what 1 carries the map as obj.
        Field handler = ChannelSDK.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(null)).obtainMessage(1, paid).sendToTarget();
        // idle() runs the queued message on the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // Quote and backslash in the result are each escaped with a backslash: a"b\c reaches the
        // script as "a\"b\\c".
        assertEquals("cc.lj.alipay.payCallback(\"a\\\"b\\\\c\")",
                ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").get(0).msg);

        // The real SDK answers unpaid: a toast and no script callback.
        assertEquals("a\\\"b\\\\c", AppActivity.payAli("app_id=1"));
        // Polls for up to 200 rounds of 50 ms, about 10 s, idling the main looper each round,
        // until a second toast appears.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A count still at 1 shows the failed payment sent nothing to the script.
        assertEquals(1, ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").size());
    }

    @Test
    public void getLocalShopEn() {
        assertEquals("official", AppActivity.getLocalShopEn());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = null;
        // With metaData cleared the shop name falls back to "__SHOP_EN__" instead of the
        // manifest's "official".
        assertEquals("__SHOP_EN__", AppActivity.getLocalShopEn());
    }

    @Test
    public void analyticsReachTheLog() {
        AppActivity.createActorWithId("actor1");
        AppActivity.loginActorWithId("actor2");
        AppActivity.logEventIAP("gem60", "6", "order9", "0", "ok");
        AppActivity.trackingIOLogEvent("levelUp");
        StringBuilder log = new StringBuilder();
        // Messages are collected in call order, one per line, to match the four calls above.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelSDKBase")) {
            log.append(item.msg).append('\n');
        }
        assertEquals("createActorWithId actor1\nloginActorWithId actor2\nlogEventIAP gem60 6 order9 0 ok\n"
                + "trackingIOLogEvent levelUp\n", log.toString());
    }
}
