/*
 * Requests one unified native ad and, on success, inflates the given layout, binds the headline
 * and swaps the result into the container. Settings come from Builder and are fixed once built.
 * load can be called again, each success replacing the container's content.
 */
package com.dallavan.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Loads one native ad into a container, drawn with the given layout; the container is hidden when
 * no ad comes.
 */
public class NativeAdLoader {
    private final Context context;
    private final String adUnitId;
    private final FrameLayout container;
    /**
     * The layout needs a UnifiedNativeAdView with id ad_view holding a TextView with id
     * ad_headline, or show throws.
     */
    private final int layoutRes;

    private NativeAdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        container = builder.container;
        layoutRes = builder.layoutRes;
    }

    public void load() {
        new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(this::show)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Only failure hides the container; on success show makes it visible
                        // again.
                        container.setVisibility(View.GONE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void show(UnifiedNativeAd nativeAd) {
        // Inflated without attaching, using the container only for layout params, so it can be
        // added after the old views are removed.
        View root = LayoutInflater.from(context).inflate(layoutRes, container, false);
        UnifiedNativeAdView adView = root.findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The native ad is set after the headline view is registered, so the ad view knows which
        // view shows the headline.
        adView.setNativeAd(nativeAd);
        container.removeAllViews();
        container.addView(root);
        container.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private final Context context;
        private String adUnitId;
        private FrameLayout container;
        private int layoutRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setContainer(FrameLayout container) {
            this.container = container;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
