/*
 * Finds the hourly detail dialog's weather icon, wallpaper image and eleven text views inside the
 * given root view and stores them in the matching fields of a DialogHourlyDetail, then clears
 * those fields again on unbind. The constructor does all lookups at once, so the dialog's fields
 * are usable right after it returns. Each binding object serves one bind and one unbind, in that
 * order.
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

public class DialogHourlyDetail_ViewBinding implements Unbinder {
    /**
     * The dialog whose fields are filled; it is nulled by unbind, which doubles as the marker that
     * the bindings were already cleared.
     */
    private DialogHourlyDetail target;

    @UiThread
    public DialogHourlyDetail_ViewBinding(DialogHourlyDetail target, View view) {
        this.target = target;
        // Each lookup fails with an exception naming the quoted field if the id is absent from the
        // view or is not of the requested type, so a layout change shows up at bind time, not as a
        // later null.
        target.iconWeather = Utils.findRequiredViewAsType(view, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.textDateTime = Utils.findRequiredViewAsType(view, R.id.text_date_time, "field 'textDateTime'", TextView.class);
        target.textTemperature = Utils.findRequiredViewAsType(view, R.id.text_temp, "field 'textTemperature'", TextView.class);
        target.textWeather = Utils.findRequiredViewAsType(view, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textPrecipitation = Utils.findRequiredViewAsType(view, R.id.text_precipitation, "field 'textPrecipitation'", TextView.class);
        target.textHumidity = Utils.findRequiredViewAsType(view, R.id.text_humidity, "field 'textHumidity'", TextView.class);
        target.textDewPoint = Utils.findRequiredViewAsType(view, R.id.text_dew_point, "field 'textDewPoint'", TextView.class);
        target.textVisibility = Utils.findRequiredViewAsType(view, R.id.text_visibility, "field 'textVisibility'", TextView.class);
        target.textWind = Utils.findRequiredViewAsType(view, R.id.text_wind, "field 'textWind'", TextView.class);
        target.textUVIndex = Utils.findRequiredViewAsType(view, R.id.text_uv_index, "field 'textUVIndex'", TextView.class);
        target.textCloudCover = Utils.findRequiredViewAsType(view, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
        target.textRainProbability = Utils.findRequiredViewAsType(view, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
        target.textSnowProbability = Utils.findRequiredViewAsType(view, R.id.text_snow_probability, "field 'textSnowProbability'", TextView.class);
        // The wallpaper image is bound in the same pass as the icon, so both ImageViews come from
        // the same root view.
        target.ivWallpaper = Utils.findRequiredViewAsType(view, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DialogHourlyDetail target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the dialog's references to the views, so the dialog no longer
        // holds the view tree once it is discarded.
        target.iconWeather = null;
        target.textDateTime = null;
        target.textTemperature = null;
        target.textWeather = null;
        target.textPrecipitation = null;
        target.textHumidity = null;
        target.textDewPoint = null;
        target.textVisibility = null;
        target.textWind = null;
        target.textUVIndex = null;
        target.textCloudCover = null;
        target.textRainProbability = null;
        target.textSnowProbability = null;
        target.ivWallpaper = null;
    }
}
