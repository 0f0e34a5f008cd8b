// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which no registry serves.
// No ad network exists here: this SDK never has an ad, and every load answers onError.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A feed ad drawn by the SDK. */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void destroy();
}
