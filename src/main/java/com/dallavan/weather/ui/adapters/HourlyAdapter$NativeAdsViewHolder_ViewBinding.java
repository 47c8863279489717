/*
 * Extends the hourly row binding for ad rows: super binds the shared hourly fields first, and then
 * the ad view is bound here. unbind clears the ad view before handing the remaining fields to the
 * parent's unbind.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class HourlyAdapter$NativeAdsViewHolder_ViewBinding extends HourlyAdapter$HourlyViewHolder_ViewBinding {
    /**
     * Kept separate from the parent's private target, so each level can check and clear its own
     * reference.
     */
    private HourlyAdapter.NativeAdsViewHolder target;

    @UiThread
    public HourlyAdapter$NativeAdsViewHolder_ViewBinding(HourlyAdapter.NativeAdsViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        HourlyAdapter.NativeAdsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adView = null;

        super.unbind();
    }
}
