/*
 * Stand-in for the ad SDK, an ad service that is not part of this project.
 * A slot keeps the accepted size that render() uses; the other settings are taken and not used.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    float mExpressViewAcceptedWidth;
    float mExpressViewAcceptedHeight;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewAcceptedWidth = width;
            mSlot.mExpressViewAcceptedHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
