package com.dallavan.weather.widget;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.dallavan.weather.services.WeatherService;

/**
 * Base of the home-screen widgets. WeatherService sets isLoading before each update broadcast and
 * marks the minute tick's broadcasts: isLoading draws the spinner instead of the weather,
 * updateTimeOnly redraws only the clock, date and background. The first widget placed starts the
 * service's minute tick; the last one removed asks it to stop.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    /**
     * Static, so it is shared by every widget provider class, not kept per widget.
     */
    public static boolean isLoading = false;
    public static boolean updateTimeOnly = false;

    // The minute tick's broadcasts are handled after the service has moved on, so they carry
    // updateTimeOnly with them; every other update draws in full.
    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwritten on every broadcast. It is false whenever the extra is absent.
        updateTimeOnly = intent.getBooleanExtra("update_time_only", false);
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
        // Android calls onEnabled and onDisabled per provider class: for the first and last widget
        // of this particular subclass.
        startWeatherService(context, WeatherService.ACTION_REGISTER_TIME_TICK_RECEIVER);
    }

    @Override
    public void onDisabled(Context context) {
        startWeatherService(context, WeatherService.ACTION_UNREGISTER_TIME_TICK_RECEIVER);
    }

    // Started from the background: a foreground start from Android O on, as BootReceiver does.
    private static void startWeatherService(Context context, String action) {
        ContextCompat.startForegroundService(context, new Intent(context, WeatherService.class).setAction(action));
    }
}
