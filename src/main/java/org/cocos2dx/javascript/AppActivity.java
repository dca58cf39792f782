/*
 * Hosts the game screen and forwards the script's static calls to one channel SDK object. onCreate
 * stores this activity in the static app field and creates the ChannelSDK, so every static entry
 * point depends on onCreate having run first. For storage, onCreate calls the SDK's on-create hook
 * when permission is already granted; otherwise it requests permission, and the callback informs
 * the SDK only after a grant. callJsFunction hands script text to the GL thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    private static final int STORAGE_REQUEST = 1;
    public static AppActivity app;
    private static ChannelSDKBase sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ChannelSDKBase.initSDK copies this field, so the script's initSDK must come after
        // onCreate or the base class keeps a null activity.
        app = this;
        sdk = new ChannelSDK();
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Two separate hooks let the SDK tell a grant held at start apart from one given later
            // in the dialog.
            sdk.onStoragePermissionsAvailabledOnCreate();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is read; the length check
        // covers an empty result array.
        if (requestCode == STORAGE_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sdk.onStoragePermissionsAvailable();
        }
    }

    // 在 GL 线程中执行 JS
    public void callJsFunction(final String js) {
        // The lambda captures js, so evaluation happens later on the GL thread, not before this
        // method returns.
        runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(js));
    }

    // 以下静态方法供 JS 通过 jsb.reflection.callStaticMethod 调用
    public static void initSDK(String params) {
        // Each static method reads sdk, so a call made before onCreate fails with a
        // NullPointerException.
        sdk.initSDK(params);
    }

    public static String payWX(String jsonData) {
        return sdk.payWX(jsonData);
    }

    public static String payAli(String orderMessage) {
        return sdk.payAli(orderMessage);
    }

    public static void createActorWithId(String actorId) {
        sdk.createActorWithId(actorId);
    }

    public static void loginActorWithId(String actorId) {
        sdk.loginActorWithId(actorId);
    }

    public static void logEventIAP(String productId, String price, String orderId, String errCode, String errMsg) {
        sdk.logEventIAP(productId, price, orderId, errCode, errMsg);
    }

    public static void trackingIOLogEvent(String eventID) {
        sdk.trackingIOLogEvent(eventID);
    }

    public static String getLocalShopEn() {
        return sdk.getLocalShopEn();
    }
}
