/*
 * Binds the fourteen view fields of DialogDailyDetail to an inflated layout by id, and releases
 * them again. The constructor assigns each view it finds into the dialog's package-visible fields.
 * unbind drops the dialog reference and nulls every field, and it can be called only once.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class DialogDailyDetail_ViewBinding implements Unbinder {
    /**
     * Non-null while bound. unbind sets it to null and uses that to detect a repeated call.
     */
    private DialogDailyDetail target;

    @UiThread
    public DialogDailyDetail_ViewBinding(DialogDailyDetail target, View source) {
        this.target = target;

        // Each lookup fails with the quoted field name when the id is missing or the view is not
        // of the given class.
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.textDate = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'textDate'", TextView.class);
        target.textTemperature = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemperature'", TextView.class);
        target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textPrecipitation = Utils.findRequiredViewAsType(source, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
        target.textWind = Utils.findRequiredViewAsType(source, R.id.text_wind, "field 'textWind'", TextView.class);
        target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
        target.textSunRise = Utils.findRequiredViewAsType(source, R.id.text_sun_rise, "field 'textSunRise'", TextView.class);
        target.textSunSet = Utils.findRequiredViewAsType(source, R.id.text_sun_set, "field 'textSunSet'", TextView.class);
        target.textMoonPhase = Utils.findRequiredViewAsType(source, R.id.text_moon_phase, "field 'textMoonPhase'", TextView.class);
        target.textThunderstorm = Utils.findRequiredViewAsType(source, R.id.text_thunderstorm, "field 'textThunderstorm'", TextView.class);
        target.textRainProbability = Utils.findRequiredViewAsType(source, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
        target.textSnowProbability = Utils.findRequiredViewAsType(source, R.id.text_snow_probability, "field 'textSnowProbability'", TextView.class);
        // The wallpaper view is bound last, but like the others it must exist in the layout.
        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying to a local lets the field be cleared before the views are released.
        DialogDailyDetail target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the dialog outlive its views without holding them.
        target.iconWeather = null;
        target.textDate = null;
        target.textTemperature = null;
        target.textWeather = null;
        target.textPrecipitation = null;
        target.textWind = null;
        target.textCloudCover = null;
        target.textSunRise = null;
        target.textSunSet = null;
        target.textMoonPhase = null;
        target.textThunderstorm = null;
        target.textRainProbability = null;
        target.textSnowProbability = null;
        target.ivWallpaper = null;
    }
}
