/*
 * Connects the game's JavaScript side to WeChat Pay and Alipay on Android and forwards the
 * analytics hooks to ChannelSDKBase. initSDK must run before payWX, because it creates and
 * registers the static WeChat API object that payWX sends through. payWX parses a JSON order on
 * the UI thread and passes a PayReq to WeChat. payAli runs Alipay's blocking payV2 on a new thread
 * and posts the result map to a static Handler, which shows a toast and, on status "9000", calls a
 * JS callback with the escaped result.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class ChannelSDK extends ChannelSDKBase {
    static final String TAG = "Xiuxian SDK Offical";
    public static String TARGET_ID = "";
    public static String WX_ID = "YOUR_WX_APP_ID";

    /* 支付宝 */
    // 商户PID
    public static final String PID = "YOUR_ALIPAY_PID";
    public static final String APPID = "YOUR_ALIPAY_APPID";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Set to true by initSDK or onStoragePermissionsAvailabledOnCreate, whichever runs first, and
     * never reset here.
     */
    private static boolean SDK_IS_INITED = false;

    /**
     * Holds the last escaped Alipay result, written by mHandler and returned by payAli.
     */
    public static String alipayResult;
    private static IWXAPI api;
    private static boolean isPaused;

    @Override
    public void initSDK(String params) {
        super.initSDK(params);
        api = WXAPIFactory.createWXAPI(app, WX_ID);
        // The app id is registered with WeChat here so that later sendReq calls from payWX go out
        // under WX_ID.
        api.registerApp(WX_ID);
        if (!SDK_IS_INITED) {
            SDK_IS_INITED = true;
        }
    }

    //微信支付 额外方法
    @Override
    public String payWX(final String jsonData) {
        // Parsing and the toasts run on the UI thread, and the method returns "1" at once,
        // whatever the outcome.
        app.runOnUiThread(() -> {
            try {
                JSONObject data = new JSONObject(jsonData);
                // A "retcode" key marks an error reply from the payment server, whose "retmsg" is
                // shown instead. If any of the seven fields is missing, getString throws, and the
                // catch below shows that as a toast.
                if (!data.has("retcode")) {
                    PayReq req = new PayReq();
                    req.appId = data.getString("appId");
                    req.partnerId = data.getString("partnerId");
                    req.prepayId = data.getString("prepayId");
                    req.nonceStr = data.getString("nonceStr");
                    req.timeStamp = data.getString("timeStamp");
                    req.packageValue = data.getString("packageValue");
                    req.sign = data.getString("sign");
                    req.extData = "app data";
                    Toast.makeText(app, "开始支付...", Toast.LENGTH_SHORT).show();
                    api.sendReq(req);
                } else {
                    Toast.makeText(app, "支付服务器数据错误：" + data.getString("retmsg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(app, "支付异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return "1";
    }

    // ali支付
    public static final boolean alipaySdkDebug = false;
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(AppActivity.app, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppActivity.app, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    alipayResult = payResult.getResult();
                    // 转义后嵌入 JS 字符串字面量
                    alipayResult = alipayResult.replace("\\", "\\\\").replaceAll("\"", "\\\\\"");

                    // Only a success reaches JS. A failure shows just the toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        app.callJsFunction("cc.lj.alipay.payCallback(\"" + alipayResult + "\")");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public String payAli(final String orderMessage) {
        // APPID is a constant, so this dialog appears only when it is configured as empty. The
        // caller then gets "".
        if (TextUtils.isEmpty(APPID)) {
            new AlertDialog.Builder(AppActivity.app).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return "";
        }
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AppActivity.app);
                // payV2 blocks until the user finishes paying, which is why it runs on the thread
                // started below and not on the caller's thread.
                Map<String, String> result = alipay.payV2(orderMessage, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // The payment thread has only just started, so this returns the result of an earlier
        // payment, or "" if none has finished yet.
        return alipayResult != null ? alipayResult : "";
    }

    @Override
    public void createActorWithId(String actorId) {
        super.createActorWithId(actorId);
    }

    @Override
    public void loginActorWithId(String actorId) {
        super.loginActorWithId(actorId);
    }

    @Override
    public void logEventIAP(String productId, String price, String orderId, String errCode, String errMsg) {
        super.logEventIAP(productId, price, orderId, errCode, errMsg);
    }

    @Override
    public void trackingIOLogEvent(String eventID) {
        super.trackingIOLogEvent(eventID);
    }

    @Override
    public void onStoragePermissionsAvailabledOnCreate() {
        super.onStoragePermissionsAvailabledOnCreate();
        if (!SDK_IS_INITED) {
            SDK_IS_INITED = true;
        }
    }

    @Override
    public void onStoragePermissionsAvailable() {
        super.onStoragePermissionsAvailable();
    }

    @Override
    public String getLocalShopEn() {
        // This placeholder is returned when the manifest has no "shopEn" meta-data or the package
        // lookup fails. The NameNotFoundException in that case is caught and ignored.
        String value = "__SHOP_EN__";
        try {
            ApplicationInfo appInfo = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo != null ? appInfo.metaData : null;
            if (bundle != null) {
                String shopEn = bundle.getString("shopEn");
                if (shopEn != null) {
                    value = shopEn;
                    Log.d(TAG, " shopEn : " + value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }
}
