/* Stand-in for the ad SDK (com.facebook.ads): an ad service is not rebuilt here; it loads no ad. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
