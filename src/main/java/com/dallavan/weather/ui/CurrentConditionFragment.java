/*
 * Shows the current weather for a selected day, plus warning flags and a native ad that share one
 * area. ButterKnife fills the view fields in onCreateView. setWeather stores the data and fills
 * the condition fields, and notifyDataChanged and notifyUnitsChanged later redraw the
 * unit-dependent ones from the stored data. The umbrella, coat, low- and high-temperature flags
 * are recomputed from AppPrefs thresholds: if all four end up hidden, the warning block collapses
 * and the ad holder may show again; otherwise the ad holder is hidden. setWeather has to run
 * before setRainProbability, because preferences is assigned only there.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.NativeAdLoader;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.UnitFormatter;
import com.dallavan.weather.util.WeatherUtils;
import com.bstech.weatherlib.models.CurrentWeather;
import com.fried.freeapp.live.weather.forecast.R;

public class CurrentConditionFragment extends BaseSwipeRefreshFragment {
    @BindView(R.id.text_temperature)
    TextView textTemp;
    @BindView(R.id.icon_weather)
    ImageView iconWeather;
    @BindView(R.id.text_weather)
    TextView textWeather;
    @BindView(R.id.text_temp_max)
    TextView textTempMax;
    @BindView(R.id.text_temp_min)
    TextView textTempMin;
    @BindView(R.id.text_humidity)
    TextView textHumidity;
    @BindView(R.id.text_cloud_cover)
    TextView textCloudCover;
    @BindView(R.id.text_visibility)
    TextView textVisibility;
    @BindView(R.id.text_dew_point)
    TextView textDewPoint;
    @BindView(R.id.text_pressure)
    TextView textPressure;
    @BindView(R.id.text_uv_index)
    TextView textUVIndex;
    @BindView(R.id.text_wind_speed)
    TextView textWindSpeed;
    @BindView(R.id.text_wind_direction)
    TextView textWindDirection;
    @BindView(R.id.text_sun)
    TextView textSun;
    @BindView(R.id.text_today)
    View textToday;
    @BindView(R.id.ll_warning)
    View layoutWarning;
    @BindView(R.id.need_umbrella)
    View needUmbrella;
    @BindView(R.id.need_coat)
    View needCoat;
    @BindView(R.id.high_temp_warning)
    View warningHighTemp;
    @BindView(R.id.low_temp_warning)
    View warningLowTemp;
    @BindView(R.id.text_rain_probability)
    TextView textRainProbability;
    @BindView(R.id.native_ad_holder)
    FrameLayout flNativeAd;
    /**
     * Null until setWeather, so the notify methods skip or return while it is null.
     */
    private CurrentWeather weatherData;
    private AppPrefs preferences;
    private int rainProbability;
    /**
     * True only when setWeather received day index 0, and every warning flag requires it.
     */
    private boolean isToday = false;

    public static CurrentConditionFragment newInstance() {
        return new CurrentConditionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current_condition, container, false);
        ButterKnife.bind(this, view);
        // The ad is loaded only for non-premium users, and showNativeAd applies the same check
        // before making the holder visible.
        if (!MyApplication.isPremium) {
            new NativeAdLoader.Builder(requireContext())
                    .setAdUnitId(getString(R.string.ad_native_id))
                    .setContainer(flNativeAd)
                    .setLayoutRes(R.layout.layout_ad_native)
                    .build()
                    .load();
        }
        return view;
    }

    private void showNativeAd() {
        if (!MyApplication.isPremium) {
            flNativeAd.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    void setWeather(CurrentWeather weatherData, int dayIndex) {
        // Day index 0 marks today, and any other index turns off all four warning flags below.
        isToday = dayIndex == 0;
        this.weatherData = weatherData;
        preferences = AppPrefs.getInstance();

        // The four temperature fields are filled first from the data just stored.
        notifyDataChanged();
        textWeather.setText(weatherData.description);
        // The icon code is mapped to a drawable by the WeatherUtils in app.weather.net, not the
        // imported one.
        iconWeather.setImageResource(app.weather.net.WeatherUtils.getIconResId(getContext(), weatherData.icon, false));
        textWindDirection.setText(weatherData.windDirection);
        updateWindSpeed();
        textHumidity.setText(weatherData.humidity + "%");
        updateVisibility();
        textCloudCover.setText(weatherData.cloudCover + "%");
        textUVIndex.setText(weatherData.uvIndex + "");
        updatePressure();

        // Warnings are evaluated after all data fields are filled and before stopRefreshing.
        updateTemperatureWarnings();
        stopRefreshing();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void notifyDataChanged() {
        if (weatherData != null) {
            // Each temperature goes through UnitFormatter and gets a degree sign, so a value
            // formatted as 21 shows as "21°".
            textTemp.setText(UnitFormatter.toDisplayTemperature(weatherData.temperature) + "°");
            textTempMax.setText(UnitFormatter.toDisplayTemperature(weatherData.temperatureMax) + "°");
            textTempMin.setText(UnitFormatter.toDisplayTemperature(weatherData.temperatureMin) + "°");
            textDewPoint.setText(UnitFormatter.toDisplayTemperature(weatherData.dewPoint) + "°");
        }
    }

    @Override
    public void notifyUnitsChanged() {
        if (weatherData == null)
            return;
        // Only temperatures, visibility, wind speed and pressure depend on units. Description,
        // humidity, cloud cover and UV index are left as they are.
        notifyDataChanged();
        updateVisibility();
        updateWindSpeed();
        updatePressure();
    }

    private void updateVisibility() {
        textVisibility.setText(UnitFormatter.formatDistance(weatherData.visibility));
    }

    void refreshData() {
        // The ad holder is hidden while data reloads. The warning logic shows it again when no
        // flag is visible.
        flNativeAd.setVisibility(View.GONE);
    }

    void setRainProbability(int rainProbability) {
        // The value is stored so the umbrella check can compare it with the threshold, and the
        // check runs at once.
        this.rainProbability = rainProbability;
        updateUmbrellaWarning();
    }

    @SuppressLint("SetTextI18n")
    void updateSunTimes(long sunSet, long sunRise, String timeZone) {
        // Sunrise is printed before sunset even though the parameters arrive sunset first, giving
        // "<sunrise label> / <sunset label>    <time> / <time>".
        String format = WeatherUtils.getTimeFormat();
        textSun.setText(getString(R.string.sun_rise) + " / " + getString(R.string.sun_set)
                + "    " + app.weather.net.WeatherUtils.formatTimestamp(timeZone, sunRise, format)
                + " / " + app.weather.net.WeatherUtils.formatTimestamp(timeZone, sunSet, format));
    }

    @SuppressLint("SetTextI18n")
    private void updateUmbrellaWarning() {
        // With the default threshold of 50, a probability of 60 shows the umbrella flag and 40
        // hides it. Both the switch and the threshold come from AppPrefs.
        if (isToday && preferences.getBoolean("enable_umbrella", true) && rainProbability >= preferences.getInt("value_umbrella", 50)) {
            textToday.setVisibility(View.VISIBLE);
            layoutWarning.setVisibility(View.VISIBLE);
            needUmbrella.setVisibility(View.VISIBLE);
            textRainProbability.setText(getString(R.string.rain_probability) + " " + rainProbability + "%");

            // A visible warning takes the place of the ad.
            flNativeAd.setVisibility(View.GONE);
        } else {
            // Only the umbrella flag is reset here. The header and block stay as they are unless
            // the check below finds all flags hidden.
            needUmbrella.setVisibility(View.GONE);
        }

        // If no flag of any kind is visible, the block collapses and the ad holder may be shown.
        if (needUmbrella.getVisibility() == View.GONE
                && needCoat.getVisibility() == View.GONE
                && warningHighTemp.getVisibility() == View.GONE
                && warningLowTemp.getVisibility() == View.GONE) {
            textToday.setVisibility(View.GONE);
            layoutWarning.setVisibility(View.GONE);
            showNativeAd();
        }
    }

    private void updatePressure() {
        textPressure.setText(UnitFormatter.formatPressure(weatherData.pressure));
    }

    private void updateWindSpeed() {
        textWindSpeed.setText(UnitFormatter.formatWindSpeed(weatherData.windSpeed));
    }

    void updateTemperatureWarnings() {
        if (weatherData == null)
            return;

        // When warnings are turned off globally, only the header and block are hidden. The
        // individual flags and the ad holder keep their previous visibility.
        if (!WeatherUtils.shouldNotifyWarning()) {
            textToday.setVisibility(View.GONE);
            layoutWarning.setVisibility(View.GONE);
            return;
        }

        // The cast truncates toward zero. So 16.9 becomes 16 and meets the default coat threshold
        // of 16, and -0.5 becomes 0 and meets the default low threshold of 0.
        int temp = (int) weatherData.temperature;
        if (isToday && preferences.getBoolean("enable_coat", true) && temp <= preferences.getInt("value_coat_temp", 16)) {
            needCoat.setVisibility(View.VISIBLE);
        } else {
            needCoat.setVisibility(View.GONE);
        }
        // The coat and low-temperature flags can show together: at 0 both defaults, 16 and 0, are
        // met.
        if (isToday && preferences.getBoolean("enable_low_temp", true) && temp <= preferences.getInt("value_low_temp", 0)) {
            warningLowTemp.setVisibility(View.VISIBLE);
        } else {
            warningLowTemp.setVisibility(View.GONE);
        }
        if (isToday && preferences.getBoolean("enable_high_temp", true) && temp >= preferences.getInt("value_high_temp", 35)) {
            warningHighTemp.setVisibility(View.VISIBLE);
        } else {
            warningHighTemp.setVisibility(View.GONE);
        }

        // The umbrella is rechecked with the current rain probability, since the final decision
        // below reads its flag too.
        updateUmbrellaWarning();

        // This is the final decision over all four flags. Any visible flag shows the header and
        // block and hides the ad holder; none visible hides them and may show the ad.
        if (needUmbrella.getVisibility() == View.GONE
                && needCoat.getVisibility() == View.GONE
                && warningHighTemp.getVisibility() == View.GONE
                && warningLowTemp.getVisibility() == View.GONE) {
            textToday.setVisibility(View.GONE);
            layoutWarning.setVisibility(View.GONE);
            showNativeAd();
        } else {
            textToday.setVisibility(View.VISIBLE);
            layoutWarning.setVisibility(View.VISIBLE);
            flNativeAd.setVisibility(View.GONE);
        }
    }
}
