/*
 * Builds a banner view for an activity and swaps it into a container when the ad arrives. create
 * and setAdUnitId configure, and load starts the request; the container is left untouched until
 * the listener fires.
 */
package com.dallavan.core;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads a banner into a container: the container shows the banner once one is loaded and is
 * hidden when none comes.
 */
public class AdBannerLoader {
    private final Activity activity;
    private final FrameLayout container;
    /**
     * Has to be set before load, since load passes it to the new banner view.
     */
    private String adUnitId;

    private AdBannerLoader(Activity activity, FrameLayout container) {
        this.activity = activity;
        this.container = container;
    }

    public static AdBannerLoader create(Activity activity, FrameLayout container) {
        return new AdBannerLoader(activity, container);
    }

    public AdBannerLoader setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public void load() {
        // Each load makes a new view, so an earlier banner is dropped when a later one loads.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Old views are cleared first so repeated loads leave a single banner in the
                // container.
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                container.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}
