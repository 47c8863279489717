package com.dallavan.weather.widget;

import android.appwidget.AppWidgetProvider;

/**
 * Base of the home-screen widgets. WeatherService sets the two flags before each update
 * broadcast: isLoading draws the spinner instead of the weather, updateTimeOnly redraws only the
 * clock, date and background.
 */
public abstract class BaseWidget extends AppWidgetProvider {
    public static boolean isLoading = false;
    public static boolean updateTimeOnly = false;
}
