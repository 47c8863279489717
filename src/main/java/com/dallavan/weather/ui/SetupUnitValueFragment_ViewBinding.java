/*
 * Binds SetupUnitValueFragment's six toggle switches from the given root and wires the Next button
 * to the fragment's onNext. The button is kept in a field only so unbind can detach its listener.
 * unbind nulls the switch fields, detaches that listener and throws if called a second time.
 */
package com.dallavan.weather.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.fried.freeapp.live.weather.forecast.R;

public class SetupUnitValueFragment_ViewBinding implements Unbinder {
  private SetupUnitValueFragment target;

  /**
   * Kept solely so unbind can remove the click listener set on it.
   */
  private View viewBtnNext;

  @UiThread
  public SetupUnitValueFragment_ViewBinding(final SetupUnitValueFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view is not
    // a ToggleSwitch.
    target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);
    target.switchTimeFormat = Utils.findRequiredViewAsType(source, R.id.switch_time_format, "field 'switchTimeFormat'", ToggleSwitch.class);
    target.switchDistance = Utils.findRequiredViewAsType(source, R.id.switch_distance, "field 'switchDistance'", ToggleSwitch.class);
    target.switchSpeed = Utils.findRequiredViewAsType(source, R.id.switch_speed, "field 'switchSpeed'", ToggleSwitch.class);
    target.switchPressure = Utils.findRequiredViewAsType(source, R.id.switch_pressure, "field 'switchPressure'", ToggleSwitch.class);
    target.switchPrecipitation = Utils.findRequiredViewAsType(source, R.id.switch_precipitation, "field 'switchPrecipitation'", ToggleSwitch.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    viewBtnNext = view;
    // The debouncing listener filters rapid repeat taps before forwarding to onNext.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupUnitValueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared so a repeat unbind stops at the check above.
    this.target = null;

    target.switchTemperature = null;
    target.switchTimeFormat = null;
    target.switchDistance = null;
    target.switchSpeed = null;
    target.switchPressure = null;
    target.switchPrecipitation = null;

    // Removes the anonymous listener, which holds the fragment, from the button.
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
