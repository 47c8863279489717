/*
 * Builds the RemoteViews for a 4x2 home-screen widget with the clock, a long-form date, the city
 * in its own location view and, on a full refresh, current weather and tap actions. onUpdate
 * redraws each requested widget id through the static updateWidget, which can also be called
 * directly. The updateTimeOnly and isLoading flags read from BaseWidget decide how much is drawn:
 * a time-only refresh pushes just clock and date, loading swaps the reload button for a progress
 * bar, and otherwise location and weather are filled in and taps are wired to open MainActivity or
 * send a reload action to WeatherService.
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
import com.fried.freeapp.live.weather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Widget Weather 4x2
 */
public class WeatherWidget4x2 extends BaseWidget {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget4x2);
        // New formatters on each call, since the time pattern and default locale can differ
        // between updates.
        SimpleDateFormat timeFormat = new SimpleDateFormat(com.dallavan.weather.util.WeatherUtils.getTimeFormat(), Locale.getDefault());
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault());
        String formattedTime = timeFormat.format(new Date());
        // The stored flag, defaulting to 12-hour when unset, decides whether the separate AM/PM
        // view is shown.
        if (AppPrefs.getInstance().getBoolean("is_24h_format", false)) {
            views.setTextViewText(R.id.text_time, formattedTime);
            views.setViewVisibility(R.id.text_am_pm, View.GONE);
        } else {
            // Splits 12-hour text on its space, so a formatted "9:05 PM" puts "9:05" in the clock
            // view and "PM" in the marker view.
            String[] parts = formattedTime.split(" ");
            views.setTextViewText(R.id.text_time, parts[0]);
            views.setTextViewText(R.id.text_am_pm, parts[1]);
            views.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        // Full weekday and month names with a two-digit day; the city goes to its own view further
        // down.
        views.setTextViewText(R.id.text_date, dateFormat.format(new Date()));

        // Time-only refreshes stop here, before location, weather or click intents are set.
        if (updateTimeOnly) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            return;
        }
        // While loading, location, weather and click intents are all left unset in this update.
        if (isLoading) {
            views.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            views.setViewVisibility(R.id.btn_reload, View.GONE);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } else {
            views.setViewVisibility(R.id.pb_loading, View.GONE);
            views.setViewVisibility(R.id.btn_reload, View.VISIBLE);
            // Set only on a full non-loading refresh, to the stored city name or empty when none
            // is saved.
            views.setTextViewText(R.id.text_location, AppPrefs.getInstance().getString("cur_city_name", ""));

            // When this returns null the temperature, icon and description views are not set.
            CurrentWeather weather = WeatherUtils.loadCurrentConditions(context);
            if (weather != null) {
                views.setTextViewText(R.id.text_temperature, UnitFormatter.toDisplayTemperature(weather.temperature) + UnitFormatter.getTemperatureUnitLabel(context));
                views.setImageViewResource(R.id.icon_weather, WeatherUtils.getIconResId(context, weather.icon, false));
                views.setTextViewText(R.id.text_weather, weather.description);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means all widget ids share one activity
            // PendingIntent and one service PendingIntent, each update refreshing the existing
            // one.
            views.setOnClickPendingIntent(R.id.layout_widget, PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
            Intent intentReload = new Intent(context, WeatherService.class);
            // Tapping reload starts WeatherService with this action string.
            intentReload.setAction("action_reload_widget");
            views.setOnClickPendingIntent(R.id.btn_reload, PendingIntent.getService(context, 0, intentReload, PendingIntent.FLAG_UPDATE_CURRENT));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
