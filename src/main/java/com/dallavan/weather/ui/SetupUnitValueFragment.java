/*
 * Shows six unit toggles during setup, restores each from stored preferences and writes every
 * change back immediately; the Next button clears the setup flag and notifies the listener passed
 * to newInstance. Boolean units are stored as whether one particular toggle position is selected,
 * while speed and pressure are stored as the index of the selected label. onCreateView fetches
 * preferences before setupSwitches, which reads and writes through it.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.dallavan.weather.util.AppPrefs;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;

public class SetupUnitValueFragment extends Fragment {

  @BindView(R.id.switch_temperature) ToggleSwitch switchTemperature;
  @BindView(R.id.switch_time_format) ToggleSwitch switchTimeFormat;
  @BindView(R.id.switch_distance) ToggleSwitch switchDistance;
  @BindView(R.id.switch_speed) ToggleSwitch switchSpeed;
  @BindView(R.id.switch_pressure) ToggleSwitch switchPressure;
  @BindView(R.id.switch_precipitation) ToggleSwitch switchPrecipitation;

  private AppPrefs preferences;
  private OnSetupNextListener onNextListener;

  public static SetupUnitValueFragment newInstance(OnSetupNextListener onNextListener) {
    SetupUnitValueFragment fragment = new SetupUnitValueFragment();
    fragment.onNextListener = onNextListener;
    return fragment;
  }

  private void setupSwitches() {
    // List order defines the stored speed_unit value: index 2 is km/h, which is also the default
    // when nothing is stored.
    ArrayList<String> listSpeedLabels = new ArrayList<>();
    listSpeedLabels.add("kph");
    listSpeedLabels.add("mph");
    listSpeedLabels.add("km/h");
    listSpeedLabels.add("m/s");
    listSpeedLabels.add("knots");
    listSpeedLabels.add("ft/s");
    switchSpeed.setLabels(listSpeedLabels);

    ArrayList<String> listPressureLabels = new ArrayList<>();
    // pressure_unit is likewise an index into this list, with 0 (mBar) as the default; reordering
    // either list changes the meaning of values already saved.
    listPressureLabels.add("mBar");
    listPressureLabels.add("inHg");
    listPressureLabels.add("psi");
    listPressureLabels.add("bar");
    listPressureLabels.add("mmHg");
    switchPressure.setLabels(listPressureLabels);

    // Position 0 means Celsius; with no stored value the default false selects position 1.
    switchTemperature.setCheckedTogglePosition(
        preferences.getBoolean("is_celsius_unit", false) ? 0 : 1);
    // Unlike the other boolean units, position 1 here is the true case, 24-hour format.
    switchTimeFormat.setCheckedTogglePosition(
        preferences.getBoolean("is_24h_format", false) ? 1 : 0);
    switchDistance.setCheckedTogglePosition(preferences.getBoolean("is_km_unit", false) ? 0 : 1);
    switchSpeed.setCheckedTogglePosition(preferences.getInt("speed_unit", 2));
    switchPressure.setCheckedTogglePosition(preferences.getInt("pressure_unit", 0));
    switchPrecipitation.setCheckedTogglePosition(
        preferences.getBoolean("is_mm_unit", false) ? 0 : 1);
    // Listeners are attached after every position is restored, so the restore calls run before any
    // handler exists.
    switchTemperature.setOnToggleSwitchChangeListener((position, isChecked) -> preferences.setBoolean("is_celsius_unit", position == 0));
    switchTimeFormat.setOnToggleSwitchChangeListener((position, isChecked) ->
        preferences.setBoolean("is_24h_format", position == 1)
    );
    switchDistance.setOnToggleSwitchChangeListener((position, isChecked) ->
        preferences.setBoolean("is_km_unit", position == 0)
    );
    switchSpeed.setOnToggleSwitchChangeListener((position, isChecked) ->
        preferences.setInt("speed_unit", position)
    );
    switchPressure.setOnToggleSwitchChangeListener((position, isChecked) ->
        preferences.setInt("pressure_unit", position)
    );
    switchPrecipitation.setOnToggleSwitchChangeListener((position, isChecked) ->
        preferences.setBoolean("is_mm_unit", position == 0)
    );
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_setup_unit_value, container, false);
    ButterKnife.bind(this, root);
    preferences = AppPrefs.getInstance();
    setupSwitches();
    return root;
  }

  @OnClick(R.id.btn_next) void onNext() {
    // Cleared before notifying, so the flag is already off when the listener moves on.
    preferences.setBoolean("setup_unit_value", false);
    if (onNextListener != null) {
      onNextListener.onSetupNext();
    }
  }

  public interface OnSetupNextListener {
    void onSetupNext();
  }
}
