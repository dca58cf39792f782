/*
 * Base for channel SDKs: payment and shop-name calls are abstract, analytics calls only write an
 * info log under TAG, and both permission hooks do nothing. initSDK copies the activity into a
 * static field that subclasses read.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public abstract class ChannelSDKBase {
    static final String TAG = "ChannelSDKBase";

    /**
     * Null until initSDK runs; an override of initSDK that skips super leaves it null.
     */
    public static AppActivity app;

    public void initSDK(String params) {
        app = AppActivity.app;
    }

    public abstract String payWX(String jsonData);

    public abstract String payAli(String orderMessage);

    public abstract String getLocalShopEn();

    // 统计事件只记录在日志中
    public void createActorWithId(String actorId) {
        Log.i(TAG, "createActorWithId " + actorId);
    }

    public void loginActorWithId(String actorId) {
        Log.i(TAG, "loginActorWithId " + actorId);
    }

    public void logEventIAP(String productId, String price, String orderId, String errCode, String errMsg) {
        // Fields are joined by single spaces, so "gem60", "6", "order9", "0", "ok" log as
        // "logEventIAP gem60 6 order9 0 ok"; a null field prints as "null".
        Log.i(TAG, "logEventIAP " + productId + " " + price + " " + orderId + " " + errCode + " " + errMsg);
    }

    public void trackingIOLogEvent(String eventID) {
        Log.i(TAG, "trackingIOLogEvent " + eventID);
    }

    public void onStoragePermissionsAvailabledOnCreate() {
    }

    public void onStoragePermissionsAvailable() {
    }
}
