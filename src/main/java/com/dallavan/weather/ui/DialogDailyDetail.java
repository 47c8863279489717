/*
 * Shows one day's forecast in a dialog without a title, over a user-chosen wallpaper. newInstance
 * stores the forecast and time zone in the fragment arguments. onCreateView binds the views, reads
 * both values back and fills every text field and the icon through updateViews, which first picks
 * the background in updateWallpaper. Temperatures, precipitation and wind go through
 * UnitFormatter, and times are formatted in the forecast's time zone. onDestroyView removes the
 * image from the wallpaper view before the view is torn down.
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
import com.bstech.weatherlib.models.DailyForecast;
import com.fried.freeapp.live.weather.forecast.R;

public class DialogDailyDetail extends DialogFragment {
    @BindView(R.id.iv_wallpaper)
    ImageView ivWallpaper;
    @BindView(R.id.icon_weather)
    ImageView iconWeather;
    @BindView(R.id.text_date)
    TextView textDate;
    @BindView(R.id.text_temperature)
    TextView textTemperature;
    @BindView(R.id.text_weather)
    TextView textWeather;
    @BindView(R.id.text_precipitation)
    TextView textPrecipitation;
    @BindView(R.id.text_wind)
    TextView textWind;
    @BindView(R.id.text_cloud_cover)
    TextView textCloudCover;
    @BindView(R.id.text_sun_rise)
    TextView textSunRise;
    @BindView(R.id.text_sun_set)
    TextView textSunSet;
    @BindView(R.id.text_moon_phase)
    TextView textMoonPhase;
    @BindView(R.id.text_thunderstorm)
    TextView textThunderstorm;
    @BindView(R.id.text_rain_probability)
    TextView textRainProbability;
    @BindView(R.id.text_snow_probability)
    TextView textSnowProbability;
    private DailyForecast dailyWeather;
    private String timeZone;
    /**
     * Holds fourteen built-in backgrounds, indexed by the stored wallpaper numbers 0 to 13.
     */
    private int[] wallpapers = {R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
            R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
            R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11,
            R.drawable.wallpaper12, R.drawable.wallpaper13};

    /**
     * Data is kept in arguments, so a dialog recreated by the fragment manager shows the same
     * daily forecast.
     */
    public static DialogDailyDetail newInstance(DailyForecast weatherData, String timeZone) {
        DialogDailyDetail dialog = new DialogDailyDetail();
        Bundle args = new Bundle();
        args.putSerializable("weather_data", weatherData);
        args.putString("time_zone", timeZone);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested on the new dialog before the fragment's view is set as
        // its content, because window features can't be added after that.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_daily_detail, container, false);
        ButterKnife.bind(this, view);
        // requireArguments throws when no arguments were set, so instances must come from
        // newInstance.
        dailyWeather = (DailyForecast) requireArguments().getSerializable("weather_data");
        timeZone = requireArguments().getString("time_zone");
        // Views are filled straight after binding, from the arguments that newInstance set.
        updateViews();
        return view;
    }

    @SuppressLint("SetTextI18n")
    private void updateViews() {
        updateWallpaper();
        // Sunrise and sunset use the app-wide time format, while the date line uses its own fixed
        // pattern.
        String format = WeatherUtils.getTimeFormat();
        iconWeather.setImageResource(app.weather.net.WeatherUtils.getIconResId(getContext(), dailyWeather.icon, false));
        // The range is shown minimum first, so values formatted as 12 and 20 become "12°~ 20°".
        textTemperature.setText(UnitFormatter.toDisplayTemperature(dailyWeather.temperatureMin) + "°~ " + UnitFormatter.toDisplayTemperature(dailyWeather.temperatureMax) + "°");
        // The pattern gives an abbreviated weekday, an abbreviated month and a two-digit day, in
        // the forecast's time zone rather than the device's.
        textDate.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZone, dailyWeather.time, "EEE, MMM dd"));
        textWeather.setText(dailyWeather.summary);
        textPrecipitation.setText(UnitFormatter.formatPrecipitation(dailyWeather.precipitation));
        textThunderstorm.setText(dailyWeather.thunderstormProbability + "%");
        textCloudCover.setText(dailyWeather.cloudCover + "%");
        textMoonPhase.setText(dailyWeather.moonPhase);
        // Wind is shown as the direction, then a comma, then the formatted speed.
        textWind.setText(dailyWeather.windDirection + ", " + UnitFormatter.formatWindSpeed(dailyWeather.windSpeed));

        textSunRise.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZone, dailyWeather.sunRise, format));
        textSunSet.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZone, dailyWeather.sunSet, format));

        textRainProbability.setText(dailyWeather.rainProbability + "%");
        textSnowProbability.setText(dailyWeather.snowProbability + "%");
    }

    private void updateWallpaper() {
        AppPrefs preferences = AppPrefs.getInstance();
        // The default is 0, so wallpaper0 is shown when no choice is saved.
        int wallpaperNumber = preferences.getInt("wallpaper_number", 0);
        if (wallpaperNumber < 0) {
            // -1 means a stored custom picture. Other negative values leave the layout's image in
            // place.
            if (wallpaperNumber == -1) {
                Bitmap background = WeatherUtils.loadBackground(requireContext());
                // If loading returns no bitmap, the layout's image stays.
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
        // Detaching the bitmap, which may be a large custom picture, stops the view from holding
        // it.
        ivWallpaper.setImageBitmap(null);
        super.onDestroyView();
    }
}
