/*
 * Finds each view of a DailyViewHolder by id and stores it in the holder's fields, then clears
 * those fields on unbind. The constructor binds all five fields in one pass. Each binding can be
 * unbound once only, because target is set to null to mark it as cleared.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class DailyAdapter$DailyViewHolder_ViewBinding implements Unbinder {

    private DailyAdapter.DailyViewHolder target;

    @androidx.annotation.UiThread
    public DailyAdapter$DailyViewHolder_ViewBinding(DailyAdapter.DailyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when an id is missing from the layout or has another view
        // type, and the quoted field name is used in that error message.
        target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'",
                TextView.class); target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'",
                TextView.class); target.textTempMin = Utils.findRequiredViewAsType(source, R.id.text_temp_min, "field 'textTempMin'",
                TextView.class); target.textTempMax = Utils.findRequiredViewAsType(source, R.id.text_temp_max, "field 'textTempMax'",
                TextView.class); target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'",
                ImageView.class);
    }

    @androidx.annotation.CallSuper
    @Override
    public void unbind() {
        DailyAdapter.DailyViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Setting the fields to null drops the holder's references to the views.
        target.textDate = null; target.textWeather = null; target.textTempMin = null; target.textTempMax = null; target.iconWeather =
                null;
    }
}
