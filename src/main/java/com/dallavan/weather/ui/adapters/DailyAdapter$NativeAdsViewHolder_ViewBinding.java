package com.dallavan.weather.ui.adapters;

import android.view.View;

import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class DailyAdapter$NativeAdsViewHolder_ViewBinding extends DailyAdapter$DailyViewHolder_ViewBinding {

    /**
     * Kept as a separate reference because the parent's target field is private.
     */
    private DailyAdapter.NativeAdsViewHolder target2;

    @androidx.annotation.UiThread
    public DailyAdapter$NativeAdsViewHolder_ViewBinding(DailyAdapter.NativeAdsViewHolder target2, View source) {
        // The parent binds the daily fields first, so the ad layout must provide them as well.
        super(target2, source);
        this.target2 = target2;

        target2.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'",
                UnifiedNativeAdView.class);
    }

    @Override
    public void unbind() {
        DailyAdapter.NativeAdsViewHolder target2 = this.target2;
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target2 = null;

        target2.adView = null;

        // The ad field is cleared before the parent clears the shared fields; a repeated call
        // already throws at the check above.
        super.unbind();
    }
}
