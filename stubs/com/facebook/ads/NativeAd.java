/* Stand-in for the ad SDK (com.facebook.ads): an ad service is not rebuilt here; it loads no ad. */
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
