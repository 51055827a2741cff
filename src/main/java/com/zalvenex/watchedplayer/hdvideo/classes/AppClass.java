/*
 * Holds app-wide state reached through the static instance set in onCreate: a Volley queue built
 * on first use and a single interstitial ad. loadAd must run before openActivity can show an ad;
 * until then, or while the ad is still loading, openActivity starts the screen at once. Once the
 * ad is shown, the screen starts only from the dismiss or error callback, and a dismissed ad is
 * loaded again so a later screen change can show one.
 */
package com.zalvenex.watchedplayer.hdvideo.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * The application: one Volley queue for the app, and the interstitial that is shown, when one has
 * loaded, before a screen opens.
 */
public class AppClass extends Application {

    /**
     * Set in onCreate, so it is null only before the application object has been created;
     * openActivity checks for that case.
     */
    private static AppClass instance;
    private RequestQueue requestQueue;
    private InterstitialAd interstitialAd;
    private String adConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppClass getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built on the first request with the application context and reused by every
        // later request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    /**
     * Placement of the loaded ads; null until loadAd has set ads up.
     */
    public String getAdConfig() {
        return adConfig;
    }

    public void loadAd(String placementId) {
        // Each call replaces the previous ad object with a new one for this placement and starts
        // loading it.
        adConfig = placementId;
        interstitialAd = new InterstitialAd(this, placementId);
        interstitialAd.loadAd();
    }

    /**
     * Opens the screen, after the interstitial when one has loaded.
     */
    public static void openActivity(final Activity activity, final Intent intent) {
        // No ad object yet, or one that has not finished loading, means the screen opens with no
        // ad.
        InterstitialAd ad = instance == null ? null : instance.interstitialAd;
        if (ad == null || !ad.isAdLoaded()) {
            activity.startActivity(intent);
            return;
        }
        ad.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                activity.startActivity(intent);
                // Reloads the same ad object after it is dismissed, so the next openActivity can
                // find a loaded ad.
                instance.interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed show still opens the screen, so the user does not stay on the old one.
                activity.startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        ad.show();
    }
}
