/*
 * Stand-in for the ad SDK, an ad service that is not part of this project.
 * Each load answers its listener with one ad.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    /**
     * Unlike the real SDK, which requests the ad for the slot's code id and can answer onError,
     * this stub ignores the slot and always delivers an ad.
     */
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        final TTRewardVideoAd ad = new TTRewardVideoAd();
        TTAdSdk.post(() -> {
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, Color.rgb(0x1E, 0x88, 0xE5));
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAd(adSlot, listener, Color.rgb(0xFB, 0x8C, 0x00));
    }

    private void loadExpressAd(AdSlot adSlot, final NativeExpressAdListener listener, int color) {
        final List<TTNativeExpressAd> ads = Collections.singletonList(new TTNativeExpressAd(mContext, adSlot, color));
        TTAdSdk.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
