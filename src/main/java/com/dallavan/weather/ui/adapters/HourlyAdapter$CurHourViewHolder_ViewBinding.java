/*
 * Binds and releases the view fields of the current-hour row holder. The constructor looks up each
 * required child of the row by id, casts it to its expected type and stores it in the holder.
 * unbind later sets the same fields back to null. The two must run in that order, and unbind
 * succeeds only once per instance.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class HourlyAdapter$CurHourViewHolder_ViewBinding implements Unbinder {
    private HourlyAdapter.CurHourViewHolder target;

    @UiThread
    public HourlyAdapter$CurHourViewHolder_ViewBinding(HourlyAdapter.CurHourViewHolder target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing from the inflated layout or the view has another
        // type, and the quoted field name goes into that error.
        target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", TextView.class);
        target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.adView = Utils.findRequiredViewAsType(source, R.id.ad_view, "field 'adView'", UnifiedNativeAdView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HourlyAdapter.CurHourViewHolder target = this.target;
        // Because target is set to null just below, a second call reaches this check and throws
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTemp = null;
        target.textWeather = null;
        target.textTime = null;
        target.iconWeather = null;
        target.adView = null;
    }
}
