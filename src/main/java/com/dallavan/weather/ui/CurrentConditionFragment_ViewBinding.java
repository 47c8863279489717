/*
 * Binds the view fields of CurrentConditionFragment to the views of an inflated layout, and clears
 * them again. The constructor looks each view up by its id under the given root and assigns it
 * straight into the fragment's package-visible fields, so the layout must contain every id used
 * here. unbind drops the fragment and sets all 22 of those fields to null, after which this
 * binding can't be used again.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class CurrentConditionFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind, so null means the bindings were already
     * released.
     */
    private CurrentConditionFragment target;

    @UiThread
    public CurrentConditionFragment_ViewBinding(CurrentConditionFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type. The quoted string
        // names the field in that error.
        target.textTemp = Utils.findRequiredViewAsType(source, R.id.text_temperature, "field 'textTemp'", TextView.class);
        target.iconWeather = Utils.findRequiredViewAsType(source, R.id.icon_weather, "field 'iconWeather'", ImageView.class);
        target.textWeather = Utils.findRequiredViewAsType(source, R.id.text_weather, "field 'textWeather'", TextView.class);
        target.textTempMax = Utils.findRequiredViewAsType(source, R.id.text_temp_max, "field 'textTempMax'", TextView.class);
        target.textTempMin = Utils.findRequiredViewAsType(source, R.id.text_temp_min, "field 'textTempMin'", TextView.class);
        target.textHumidity = Utils.findRequiredViewAsType(source, R.id.text_humidity, "field 'textHumidity'", TextView.class);
        target.textCloudCover = Utils.findRequiredViewAsType(source, R.id.text_cloud_cover, "field 'textCloudCover'", TextView.class);
        target.textVisibility = Utils.findRequiredViewAsType(source, R.id.text_visibility, "field 'textVisibility'", TextView.class);
        target.textDewPoint = Utils.findRequiredViewAsType(source, R.id.text_dew_point, "field 'textDewPoint'", TextView.class);
        target.textPressure = Utils.findRequiredViewAsType(source, R.id.text_pressure, "field 'textPressure'", TextView.class);
        target.textUVIndex = Utils.findRequiredViewAsType(source, R.id.text_uv_index, "field 'textUVIndex'", TextView.class);
        target.textWindSpeed = Utils.findRequiredViewAsType(source, R.id.text_wind_speed, "field 'textWindSpeed'", TextView.class);
        target.textWindDirection = Utils.findRequiredViewAsType(source, R.id.text_wind_direction, "field 'textWindDirection'", TextView.class);
        target.textSun = Utils.findRequiredViewAsType(source, R.id.text_sun, "field 'textSun'", TextView.class);
        // These six targets are plain View fields, so only the view's presence is checked, not its
        // type.
        target.textToday = Utils.findRequiredView(source, R.id.text_today, "field 'textToday'");
        target.layoutWarning = Utils.findRequiredView(source, R.id.ll_warning, "field 'layoutWarning'");
        target.needUmbrella = Utils.findRequiredView(source, R.id.need_umbrella, "field 'needUmbrella'");
        target.needCoat = Utils.findRequiredView(source, R.id.need_coat, "field 'needCoat'");
        target.warningHighTemp = Utils.findRequiredView(source, R.id.high_temp_warning, "field 'warningHighTemp'");
        target.warningLowTemp = Utils.findRequiredView(source, R.id.low_temp_warning, "field 'warningLowTemp'");
        target.textRainProbability = Utils.findRequiredViewAsType(source, R.id.text_rain_probability, "field 'textRainProbability'", TextView.class);
        target.flNativeAd = Utils.findRequiredViewAsType(source, R.id.native_ad_holder, "field 'flNativeAd'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the field into a local first lets the null check and the clearing happen before
        // any view field is touched.
        CurrentConditionFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the views be collected once the fragment's view is
        // destroyed, while the fragment itself may live on.
        target.textTemp = null;
        target.iconWeather = null;
        target.textWeather = null;
        target.textTempMax = null;
        target.textTempMin = null;
        target.textHumidity = null;
        target.textCloudCover = null;
        target.textVisibility = null;
        target.textDewPoint = null;
        target.textPressure = null;
        target.textUVIndex = null;
        target.textWindSpeed = null;
        target.textWindDirection = null;
        target.textSun = null;
        target.textToday = null;
        target.layoutWarning = null;
        target.needUmbrella = null;
        target.needCoat = null;
        target.warningHighTemp = null;
        target.warningLowTemp = null;
        target.textRainProbability = null;
        target.flNativeAd = null;
    }
}
