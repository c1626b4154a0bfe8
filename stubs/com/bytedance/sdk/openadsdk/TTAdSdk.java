/*
 * Stand-in for the ad SDK, an ad service that is not part of this project.
 * init reports success; like the real service, every callback arrives on the main thread after
 * the call that asked for it has returned.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static TTAdManager sAdManager = null;

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        sAdManager = new TTAdManager();
        post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
