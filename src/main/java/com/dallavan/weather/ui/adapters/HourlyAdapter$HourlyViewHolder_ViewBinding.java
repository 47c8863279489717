/*
 * Fills the hourly row holder's view fields from its inflated row and clears them again on unbind.
 * The ad-row binding extends this class, so these same lookups also run for ad rows before their
 * own ad field is bound. Each lookup requires the id to exist in the row's layout.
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

public class HourlyAdapter$HourlyViewHolder_ViewBinding implements Unbinder {
    private HourlyAdapter.HourlyViewHolder target;

    @UiThread
    public HourlyAdapter$HourlyViewHolder_ViewBinding(HourlyAdapter.HourlyViewHolder target, View source) {
        this.target = target;

        // itemHour is kept as a plain View, so it is looked up without a type cast; the adapter
        // uses it as the click target for the row.
        target.itemHour = Utils.findRequiredView(source, R.id.item_hour, "field 'itemHour'");
        target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temp, "field 'textTemp'", TextView.class);
        target.textPrecipitation = Utils.findRequiredViewAsType(source, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
        target.textVisibility = Utils.findRequiredViewAsType(source, R.id.text_visibility, "field 'textVisibility'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HourlyAdapter.HourlyViewHolder target = this.target;
        // A second unbind throws here, since the first call already nulled the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.itemHour = null;
        target.textTime = null;
        target.iconWeather = null;
        target.textTemp = null;
        target.textPrecipitation = null;
        target.textVisibility = null;
    }
}
