/*
 * Restores six unit toggles from preferences and saves each change at once, and also shows a
 * wallpaper, a back arrow and, for non-premium users, a banner ad. Any toggle change sets
 * settingsChanged. refreshActivity, which the back arrow calls, uses that flag to tell the
 * listener from newInstance about the change before delegating to the base class.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;

public class UnitSettingFragment extends BaseWallpaperFragment {

  @BindView(R.id.toolbar) Toolbar toolbar;

  @BindView(R.id.switch_temperature) ToggleSwitch switchTemperature;
  @BindView(R.id.switch_time_format) ToggleSwitch switchTimeFormat;
  @BindView(R.id.switch_distance) ToggleSwitch switchDistance;
  @BindView(R.id.switch_speed) ToggleSwitch switchSpeed;
  @BindView(R.id.switch_pressure) ToggleSwitch switchPressure;
  @BindView(R.id.switch_precipitation) ToggleSwitch switchPrecipitation;
  /**
   * Stays true once any toggle moves, even if the user later returns it to its first value.
   */
  private boolean settingsChanged = false;
  /**
   * Set only by newInstance and may be null, which refreshActivity checks.
   */
  private OnUnitSettingsChangedListener listener;

  public static UnitSettingFragment newInstance(OnUnitSettingsChangedListener listener) {
    UnitSettingFragment fragment = new UnitSettingFragment();
    fragment.listener = listener;
    return fragment;
  }

  private void setupViews(View root) {
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(
            v -> refreshActivity());
    // A banner is attached only for non-premium users; for premium users the ad container is left
    // as laid out.
    if(!MyApplication.isPremium) {
      FrameLayout layout = root.findViewById(R.id.fl_ad_banner);
      AdBannerLoader
              .create(requireActivity(), layout)
              .setAdUnitId(getString(R.string.admob_banner_id))
              .load();
    }

    // Label order is the stored speed_unit value: index 2 (km/h) is the default.
    ArrayList<String> listSpeedLabels = new ArrayList<>();
    listSpeedLabels.add("kph");
    listSpeedLabels.add("mph");
    listSpeedLabels.add("km/h");
    listSpeedLabels.add("m/s");
    listSpeedLabels.add("knots");
    listSpeedLabels.add("ft/s");
    switchSpeed.setLabels(listSpeedLabels);

    // pressure_unit indexes this list, defaulting to 0 (mBar).
    ArrayList<String> listPressureLabels = new ArrayList<>();
    listPressureLabels.add("mBar");
    listPressureLabels.add("inHg");
    listPressureLabels.add("psi");
    listPressureLabels.add("bar");
    listPressureLabels.add("mmHg");
    switchPressure.setLabels(listPressureLabels);

    // Position 0 selects Celsius, km and mm, while position 1 selects 24-hour time; unstored
    // booleans default to false.
    switchTemperature.setCheckedTogglePosition(
        settings.getBoolean("is_celsius_unit", false) ? 0 : 1);
    switchTimeFormat.setCheckedTogglePosition(
        settings.getBoolean("is_24h_format", false) ? 1 : 0);
    switchDistance.setCheckedTogglePosition(settings.getBoolean("is_km_unit", false) ? 0 : 1);
    switchSpeed.setCheckedTogglePosition(settings.getInt("speed_unit", 2));
    switchPressure.setCheckedTogglePosition(settings.getInt("pressure_unit", 0));
    switchPrecipitation.setCheckedTogglePosition(
        settings.getBoolean("is_mm_unit", false) ? 0 : 1);
    // Handlers are attached after positions are restored, so restoring cannot set settingsChanged
    // through them.
    switchTemperature.setOnToggleSwitchChangeListener((position, isChecked) -> {
      settings.setBoolean("is_celsius_unit", position == 0);
      settingsChanged = true;
    });
    switchTimeFormat.setOnToggleSwitchChangeListener((position, isChecked) -> {
      settings.setBoolean("is_24h_format", position == 1);
      settingsChanged = true;
    });
    switchDistance.setOnToggleSwitchChangeListener((position, isChecked) -> {
      settings.setBoolean("is_km_unit", position == 0);
      settingsChanged = true;
    });
    switchSpeed.setOnToggleSwitchChangeListener((position, isChecked) -> {
      settings.setInt("speed_unit", position);
      settingsChanged = true;
    });
    switchPressure.setOnToggleSwitchChangeListener((position, isChecked) -> {
      settings.setInt("pressure_unit", position);
      settingsChanged = true;
    });
    switchPrecipitation.setOnToggleSwitchChangeListener((position, isChecked) -> {
      settings.setBoolean("is_mm_unit", position == 0);
      settingsChanged = true;
    });
  }

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_unit_setting, container, false);
    ButterKnife.bind(this, root);
    // settings must be set before setupViews reads it, and both inherited fields are set before
    // applyWallpaper.
    settings = AppPrefs.getInstance();
    wallpaperView = root.findViewById(R.id.iv_wallpaper);
    applyWallpaper();
    setupViews(root);
    return root;
  }

  @Override public void refreshActivity() {
    // The listener fires before the base refresh runs, and only when a toggle moved during this
    // fragment's life.
    if(settingsChanged && listener != null) {
      listener.onUnitSettingsChanged();
    }
    super.refreshActivity();
  }

  /**
   * Package-private, so only classes in this package can implement it.
   */
  interface OnUnitSettingsChangedListener {
    void onUnitSettingsChanged();
  }
}
