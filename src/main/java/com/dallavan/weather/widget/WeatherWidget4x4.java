/*
 * Renders the large home-screen widget as one RemoteViews pushed with updateAppWidget. It shows a
 * clock and date, the current conditions with wind, humidity, cloud cover and pressure, and
 * five-slot daily and hourly forecast rows. onUpdate calls the static updateWidget for each
 * instance id. updateWidget reads two flags inherited from BaseWidget, updateTimeOnly and
 * isLoading, and stops after the clock or after the loading spinner when they are set. Weather
 * data comes from the WeatherUtils load methods and display units from UnitFormatter; taps open
 * MainActivity and the reload button starts WeatherService.
 */
package com.dallavan.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.weather.net.WeatherUtils;

import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.UnitFormatter;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherWidget4x4 extends BaseWidget {
    /**
     * Builds the view state from scratch on each call, so any view not set on the path taken keeps
     * the value from the weather_widget4x4 layout. It is static and package-private, so it needs
     * only a context, a manager and an instance id.
     */
    static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weather_widget4x4);

        // The clock pattern comes from the app's own WeatherUtils, not the imported network one,
        // and is reused later for the hourly labels so both show the same style.
        SimpleDateFormat timeFormat = new SimpleDateFormat(com.dallavan.weather.util.WeatherUtils.getTimeFormat(), Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.getDefault());

        String time = timeFormat.format(new Date());
        // The stored 24-hour preference, default false, picks the branch; it has to agree with the
        // pattern from getTimeFormat, because the 12-hour branch splits the formatted text.
        boolean is24Format = AppPrefs.getInstance().getBoolean("is_24h_format", false);
        if(is24Format){
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        }else {
            // The formatted time must have a space before its marker: a value like "9:05 PM"
            // becomes "9:05" in text_time and "PM" in text_am_pm.
            String[] arrTime = time.split(" ");
            remoteViews.setTextViewText(R.id.text_time, arrTime[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, arrTime[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }

        remoteViews.setTextViewText(R.id.text_date, dateFormat.format(new Date()));

        // A time-only refresh returns here, after the clock and date are set but before any
        // weather load runs.
        if(updateTimeOnly){
            widgetManager.updateAppWidget(widgetId, remoteViews);
            return;
        }

        // While a fetch is flagged, the spinner replaces the reload button and the update is
        // pushed without weather fields; the else branch brings the button back once the flag
        // clears.
        if(isLoading){
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);

            widgetManager.updateAppWidget(widgetId, remoteViews);
            return;
        } else {
            remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        }

        // This widget reads the cur_location_name key, while the background widgets read
        // cur_city_name.
        String locationName = AppPrefs.getInstance().getString("cur_location_name", "");
        if(locationName != null) remoteViews.setTextViewText(R.id.text_location, locationName);

        // A null result leaves the current-condition views at their layout values, and the
        // forecast rows below are still filled.
        CurrentWeather currentWeather = WeatherUtils.loadCurrentConditions(context);
        if(currentWeather != null){
            remoteViews.setTextViewText(R.id.text_temperature, UnitFormatter.toDisplayTemperature(currentWeather.temperature) + UnitFormatter.getTemperatureUnitLabel(context));
            remoteViews.setImageViewResource(R.id.icon_weather, WeatherUtils.getIconResId(context, currentWeather.icon,false));
            remoteViews.setTextViewText(R.id.text_weather, currentWeather.description);

            remoteViews.setTextViewText(R.id.text_wind_speed, UnitFormatter.formatWindSpeed(currentWeather.windSpeed));
            // Humidity and cloud cover are shown as stored with a percent sign and no unit
            // conversion, unlike wind speed and pressure.
            remoteViews.setTextViewText(R.id.text_humidity, currentWeather.humidity+"%");
            remoteViews.setTextViewText(R.id.text_cloud_cover, currentWeather.cloudCover+"%");
            remoteViews.setTextViewText(R.id.text_pressure, UnitFormatter.formatPressure(currentWeather.pressure));
        }

        SimpleDateFormat formatDay = new SimpleDateFormat("EEE", Locale.getDefault());

        List<DailyForecast> listDailyForecasts = WeatherUtils.loadDailyForecasts(context);
        if(listDailyForecasts != null){
            // Index i maps to slot i+1, and only indexes 0 to 4 have a case: a list of eight days
            // fills five slots and ignores the rest, and a list of three leaves slots 4 and 5 at
            // their layout values.
            for (int i = 0; i < listDailyForecasts.size(); i++){
                DailyForecast dailyForecast = listDailyForecasts.get(i);
                switch (i){
                    case 0:
                        addDailyItem(context, remoteViews, dailyForecast, formatDay,
                                R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1);
                        break;
                    case 1:
                        addDailyItem(context, remoteViews, dailyForecast, formatDay,
                                R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2);
                        break;
                    case 2:
                        addDailyItem(context, remoteViews, dailyForecast, formatDay,
                                R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3);
                        break;
                    case 3:
                        addDailyItem(context, remoteViews, dailyForecast, formatDay,
                                R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4);
                        break;
                    case 4:
                        addDailyItem(context, remoteViews, dailyForecast, formatDay,
                                R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5);
                        break;
                }
            }
        }

        // Hourly labels reuse the clock's timeFormat, so they follow the same 12- or 24-hour
        // pattern as the clock.
        List<HourlyForecast> listHourlyForecasts = WeatherUtils.loadHourlyForecasts(context);
        if(listHourlyForecasts != null){
            for (int i = 0; i < listHourlyForecasts.size(); i++){
                HourlyForecast hourlyForecast = listHourlyForecasts.get(i);
                switch (i){
                    case 0:
                        addHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
                        break;
                    case 1:
                        addHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
                        break;
                    case 2:
                        addHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
                        break;
                    case 3:
                        addHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
                        break;
                    case 4:
                        addHourlyItem(context, remoteViews, hourlyForecast, timeFormat,
                                R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
                        break;
                }
            }
        }

        Intent intentMainActivity = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes each update reuse one PendingIntent per
        // target, and the whole layout_widget area opens MainActivity.
        PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 0,
                intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntentMainActivity);

        Intent intentReload = new Intent(context, WeatherService.class);
        // WeatherService receives this action string when the reload button is tapped.
        intentReload.setAction("action_reload_widget");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intentReload, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, pendingIntent);

        widgetManager.updateAppWidget(widgetId,remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each instance id is rendered on its own, from the same shared data and flags.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    /**
     * Fills one daily slot from three view ids; WeatherWidgetDaily has a public copy with the same
     * body.
     */
    private static void addDailyItem(Context context, RemoteViews remoteViews, DailyForecast dailyForecast, SimpleDateFormat format, int idTextDaily, int idIconDaily, int idTextTemp){
        // Treats time as Unix seconds and multiplies by 1000L because Date takes milliseconds; the
        // long literal makes this long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 ms
        // without int overflow.
        remoteViews.setTextViewText(idTextDaily, format.format(new Date(dailyForecast.time*1000L)));
        remoteViews.setImageViewResource(idIconDaily, WeatherUtils.getIconResId(context, dailyForecast.icon,false));
        // Shows the high, then the low, each with a degree sign: converted values 31 and 24 give
        // "31° | 24°".
        remoteViews.setTextViewText(idTextTemp, UnitFormatter.toDisplayTemperature(dailyForecast.temperatureMax)+"\u00B0"+" | "
                +UnitFormatter.toDisplayTemperature(dailyForecast.temperatureMin)+"\u00B0");
    }

    private static void addHourlyItem(Context context, RemoteViews remoteViews, HourlyForecast hourlyForecast, SimpleDateFormat format, int idTextHourly, int idIconHourly, int idTextTemp){
        // Uses the same seconds-to-milliseconds scaling as the daily rows and formats the result
        // with the clock pattern passed in.
        remoteViews.setTextViewText(idTextHourly, format.format(new Date(hourlyForecast.time*1000L)));
        remoteViews.setImageViewResource(idIconHourly, WeatherUtils.getIconResId(context, hourlyForecast.icon,false));
        remoteViews.setTextViewText(idTextTemp, UnitFormatter.toDisplayTemperature(hourlyForecast.temperature)+"\u00B0");
    }
}
