// Plain stand-in for the splash-ad SDK's AdSlot (com.bytedance.sdk.openadsdk) in this app: the
// request settings, accepted and not used.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        /**
         * Every setting is dropped here; the SDK's AdSlot carries them to the ad request.
         */
        public AdSlot build() {
            return new AdSlot();
        }
    }
}
