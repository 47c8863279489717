/*
 * Wraps one InterstitialAd whose listener shows it the moment loading finishes, unless
 * setShowOnLoad(false) was called. The ad unit id is set before load.
 */
package com.dallavan.core;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads a full-screen ad, and shows it as soon as it is loaded when asked to.
 */
public class InterstitialAdHelper {
    private final InterstitialAd interstitialAd;
    /**
     * Read when the ad arrives, not when load is called, so changing it while loading still
     * counts.
     */
    private boolean showOnLoad = true;

    public InterstitialAdHelper(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showOnLoad) {
                    interstitialAd.show();
                }
            }
        });
    }

    public InterstitialAdHelper setAdUnitId(String adUnitId) {
        interstitialAd.setAdUnitId(adUnitId);
        return this;
    }

    public InterstitialAdHelper setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
        return this;
    }

    /**
     * With showOnLoad false the ad is loaded but nothing here shows it.
     */
    public void load() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
