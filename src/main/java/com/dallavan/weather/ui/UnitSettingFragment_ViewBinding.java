/*
 * Binds the settings screen's toolbar and six unit ToggleSwitch controls from a root view into
 * UnitSettingFragment fields, and clears them again on unbind. The constructor must run on the UI
 * thread once the view exists, and each target field needs package access.
 */
package com.dallavan.weather.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.fried.freeapp.live.weather.forecast.R;

public class UnitSettingFragment_ViewBinding implements Unbinder {
    private UnitSettingFragment target;

    @UiThread
    public UnitSettingFragment_ViewBinding(UnitSettingFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type; the quoted name
        // goes into that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
        target.switchTimeFormat = Utils.findRequiredViewAsType(source, R.id.switch_time_format, "field 'switchTimeFormat'", ToggleSwitch.class);
        target.switchDistance = Utils.findRequiredViewAsType(source, R.id.switch_distance, "field 'switchDistance'", ToggleSwitch.class);
        target.switchSpeed = Utils.findRequiredViewAsType(source, R.id.switch_speed, "field 'switchSpeed'", ToggleSwitch.class);
        target.switchPressure = Utils.findRequiredViewAsType(source, R.id.switch_pressure, "field 'switchPressure'", ToggleSwitch.class);
        target.switchPrecipitation = Utils.findRequiredViewAsType(source, R.id.switch_precipitation, "field 'switchPrecipitation'", ToggleSwitch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UnitSettingFragment target = this.target;
        // A second unbind throws, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment drop its view references once its view is gone.
        target.toolbar = null;
        target.switchTemperature = null;
        target.switchTimeFormat = null;
        target.switchDistance = null;
        target.switchSpeed = null;
        target.switchPressure = null;
        target.switchPrecipitation = null;
    }
}
