/*
 * Adds the ad view of a NativeAdsViewHolder on top of the daily binding: the superclass binds the
 * five day fields first, then adView is looked up. Its unbind clears adView and then delegates, so
 * one call clears all six fields.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;

import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DailyAdapter$NativeAdsViewHolder_ViewBinding extends DailyAdapter$DailyViewHolder_ViewBinding {

    /**
     * Holds the same holder as the superclass field, but with the narrower type, so adView can be
     * set without a cast.
     */
    private DailyAdapter.NativeAdsViewHolder target;

    @androidx.annotation.UiThread
    public DailyAdapter$NativeAdsViewHolder_ViewBinding(DailyAdapter.NativeAdsViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'",
                UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        DailyAdapter.NativeAdsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.adView = null;

        // The subclass check runs first, so a second unbind throws here before the superclass is
        // reached.
        super.unbind();
    }
}
