// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// No ad network exists here: this SDK never has an ad, and every load answers onError.
package com.bytedance.sdk.openadsdk;

/** What an ad request asks for; built with {@link Builder}. */
public class AdSlot {
    private final String codeId;
    private final int adCount;
    private final int orientation;
    private final String userID;

    /**
     * The values are stored but never read, since this SDK makes no request.
     */
    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        adCount = builder.adCount;
        orientation = builder.orientation;
        userID = builder.userID;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private int orientation = TTAdConstant.VERTICAL;
        private String userID;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setUserID(String userID) {
            this.userID = userID;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
