/*
 * Stand-in for the ad SDK, an ad service that is not part of this project.
 * render() makes a placeholder of the slot's accepted size in one solid colour (blue for a banner,
 * orange for an interstitial); showInteractionExpressAd shows it in a dialog over the activity.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mAdSlot;
    private final int mColor;
    private ExpressAdInteractionListener mListener;
    private View mView;
    int mSlideIntervalTime;
    TTAdDislike.DislikeInteractionCallback mDislikeCallback;

    TTNativeExpressAd(Context context, AdSlot adSlot, int color) {
        mContext = context;
        mAdSlot = adSlot;
        mColor = color;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setSlideIntervalTime(int intervalTime) {
        mSlideIntervalTime = intervalTime;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    /**
     * Unlike the real SDK, which can report onRenderFail, this render always succeeds: the view's
     * pixel size is the slot's accepted size times the screen density.
     */
    public void render() {
        final float width = mAdSlot.mExpressViewAcceptedWidth;
        final float height = mAdSlot.mExpressViewAcceptedHeight;
        float density = mContext.getResources().getDisplayMetrics().density;
        final View view = new View(mContext);
        view.setBackgroundColor(mColor);
        view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
        mView = view;
        TTAdSdk.post(() -> mListener.onRenderSuccess(view, width, height));
    }

    public void showInteractionExpressAd(Activity activity) {
        final View view = mView;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view, view.getLayoutParams());
        dialog.setOnDismissListener(d -> {
            if (mListener instanceof AdInteractionListener) {
                ((AdInteractionListener) mListener).onAdDismiss();
            }
        });
        dialog.show();
        TTAdSdk.post(() -> mListener.onAdShow(view, 0));
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
