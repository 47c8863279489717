/*
 * Shows one hour's forecast in a dialog without a title, over the chosen wallpaper. newInstance
 * puts the forecast and time zone into the arguments. onCreateView binds the views, reads those
 * values back and calls updateViews, which sets the background first and then fills every text
 * field and the icon. Temperature, dew point, precipitation, visibility and wind go through
 * UnitFormatter, and the time line follows the 24-hour preference in AppPrefs. onDestroyView
 * detaches the wallpaper image before the view goes.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.UnitFormatter;
import com.dallavan.weather.util.WeatherUtils;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;

public class DialogHourlyDetail extends DialogFragment {
    @BindView(R.id.text_date_time)
    TextView textDateTime;
    @BindView(R.id.text_temp)
    TextView textTemperature;
    @BindView(R.id.icon_weather)
    ImageView iconWeather;
    @BindView(R.id.text_weather)
    TextView textWeather;
    @BindView(R.id.text_precipitation)
    TextView textPrecipitation;
    @BindView(R.id.text_humidity)
    TextView textHumidity;
    @BindView(R.id.text_dew_point)
    TextView textDewPoint;
    @BindView(R.id.text_visibility)
    TextView textVisibility;
    @BindView(R.id.text_wind)
    TextView textWind;
    @BindView(R.id.text_uv_index)
    TextView textUVIndex;
    @BindView(R.id.text_cloud_cover)
    TextView textCloudCover;
    @BindView(R.id.text_rain_probability)
    TextView textRainProbability;
    @BindView(R.id.text_snow_probability)
    TextView textSnowProbability;
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    private HourlyForecast hourlyWeather;
    private String timeZone;
    /**
     * Indexed by the stored wallpaper number, whose valid values run from 0 to 13.
     */
    private int[] wallpapers = {R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
            R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
            R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11,
            R.drawable.wallpaper12, R.drawable.wallpaper13};

    /**
     * Data is kept in arguments, so a dialog recreated by the fragment manager shows the same
     * hourly forecast.
     */
    public static DialogHourlyDetail newInstance(HourlyForecast weatherData, String timeZone) {
        DialogHourlyDetail dialog = new DialogHourlyDetail();
        Bundle args = new Bundle();
        args.putSerializable("weather_data", weatherData);
        args.putString("time_zone", timeZone);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The feature is requested before the fragment's view becomes the dialog content, since a
        // window feature can't be added once content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_hourly_detail, container, false);
        ButterKnife.bind(this, view);
        // This throws if arguments are missing, so the dialog must be built through newInstance.
        hourlyWeather = (HourlyForecast) requireArguments().getSerializable("weather_data");
        timeZone = requireArguments().getString("time_zone");
        // Views are filled straight after binding, from the arguments that newInstance set.
        updateViews();
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void updateViews() {
        updateWallpaper();
        iconWeather.setImageResource(app.weather.net.WeatherUtils.getIconResId(getContext(), hourlyWeather.icon, false));
        // The 24-hour switch is read directly instead of the shared time format, and it defaults
        // to 12-hour.
        boolean is24h = AppPrefs.getInstance().getBoolean("is_24h_format", false);
        // The minutes are a quoted literal, so a time of 14:37 shows as "14:00", or "02:00 PM" in
        // an English locale. The label always names the whole hour.
        String format = is24h ? "HH:'00'" : "hh:'00' a";
        // The time is formatted in the forecast's time zone, not the device's.
        textDateTime.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZone, hourlyWeather.time, format));
        textTemperature.setText(UnitFormatter.toDisplayTemperature(hourlyWeather.temperature) + "°");
        textWeather.setText(hourlyWeather.summary);
        textPrecipitation.setText(UnitFormatter.formatPrecipitation(hourlyWeather.precipitation));
        textHumidity.setText(hourlyWeather.humidity + "%");
        // Dew point uses the same temperature conversion and degree sign as the main temperature.
        textDewPoint.setText(UnitFormatter.toDisplayTemperature(hourlyWeather.dewPoint) + "°");
        textVisibility.setText(UnitFormatter.formatDistance(hourlyWeather.visibility));
        // Direction comes first, then a comma and the formatted speed.
        textWind.setText(hourlyWeather.windDirection + ", " + UnitFormatter.formatWindSpeed(hourlyWeather.windSpeed));

        textUVIndex.setText(hourlyWeather.uvIndex + "");

        textCloudCover.setText(hourlyWeather.cloudCover + "%");
        textRainProbability.setText(hourlyWeather.rainProbability + "%");
        textSnowProbability.setText(hourlyWeather.snowProbability + "%");
    }

    private void updateWallpaper() {
        AppPrefs preferences = AppPrefs.getInstance();
        // The default is 0, so wallpaper0 is shown when no choice is saved.
        int wallpaperNumber = preferences.getInt("wallpaper_number", 0);
        if (wallpaperNumber < 0) {
            // -1 selects the saved custom picture. Any other negative value keeps the layout's
            // image.
            if (wallpaperNumber == -1) {
                Bitmap background = WeatherUtils.loadBackground(requireContext());
                // A null bitmap leaves the previous image in place.
                if (background != null) {
                    ivWallpaper.setImageBitmap(background);
                }
            }
        } else {
            ivWallpaper.setImageResource(wallpapers[wallpaperNumber]);
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing the bitmap reference keeps a large custom picture from being held by the view.
        ivWallpaper.setImageBitmap(null);
        super.onDestroyView();
    }
}
