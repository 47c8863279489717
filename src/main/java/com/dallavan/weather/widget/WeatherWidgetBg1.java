/*
 * Renders a clock-and-date widget over a chosen wallpaper, with the city name, the current
 * temperature and the description. It first draws the background and clock, then stops early on
 * the inherited updateTimeOnly or isLoading flags. Otherwise it adds the weather text and tap
 * targets and pushes the result with updateAppWidget. The background is either one of fourteen
 * bundled drawables or a user bitmap, chosen by the wallpaper_number preference; onUpdate renders
 * each instance id in turn.
 */
package com.dallavan.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

public class WeatherWidgetBg1 extends BaseWidget {
    static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weather_widget_bg_1);

        // Bundled backgrounds indexed by the wallpaper_number preference; valid stored values are
        // -1 and 0 to 13.
        int[] wallpapers = { R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
                R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
                R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11,
                R.drawable.wallpaper12, R.drawable.wallpaper13 };

        int wallpaperNumber = AppPrefs.getInstance().getInt("wallpaper_number", 0);
        // A value of -1 selects the custom bitmap from the app's WeatherUtils, and a null bitmap
        // keeps the layout's image; any other value indexes the array directly, so 5 picks
        // wallpaper5.
        if(wallpaperNumber == -1) {
            Bitmap background = com.dallavan.weather.util.WeatherUtils.loadBackground(context);
            if(background != null) remoteViews.setImageViewBitmap(R.id.widget_background, background);
        }
        else remoteViews.setImageViewResource(R.id.widget_background, wallpapers[wallpaperNumber]);

        SimpleDateFormat timeFormat = new SimpleDateFormat(com.dallavan.weather.util.WeatherUtils.getTimeFormat(), Locale.getDefault());
        // The semicolon is not a pattern letter, so it is printed as a literal separator, which
        // the split below relies on.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE;MMMM dd", Locale.getDefault());

        String time = timeFormat.format(new Date());

        boolean is24Format = AppPrefs.getInstance().getBoolean("is_24h_format", false);
        if(is24Format){
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        }else {
            // The 12-hour text is split on its space, so "9:05 PM" gives "9:05" and "PM".
            String[] arrTime = time.split(" ");
            remoteViews.setTextViewText(R.id.text_time, arrTime[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, arrTime[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }
        String date = dateFormat.format(new Date());
        // A result such as "Monday;June 03" splits into "Monday" for text_date and "June 03" for
        // text_day.
        String[] dateArr = date.split(";");
        remoteViews.setTextViewText(R.id.text_date, dateArr[0]);
        remoteViews.setTextViewText(R.id.text_day, dateArr[1]);


        // A time-only refresh returns here, after the background, clock and date are set but
        // before the weather load.
        if(updateTimeOnly){
            widgetManager.updateAppWidget(widgetId, remoteViews);
            return;
        }

        // The spinner and the reload button are never shown together; the loading path pushes the
        // partial view and returns.
        if(isLoading){
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);

            widgetManager.updateAppWidget(widgetId, remoteViews);
            return;
        } else {
            remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        }

        // Unlike the 4x4 widget, this reads cur_city_name; the empty-string default leaves the
        // label blank until a city is stored.
        String locationName = AppPrefs.getInstance().getString("cur_city_name", "");
        remoteViews.setTextViewText(R.id.text_location, locationName);

        CurrentWeather currentWeather = WeatherUtils.loadCurrentConditions(context);
        // Without current conditions, the temperature and description stay at their layout values.
        if(currentWeather != null){
            remoteViews.setTextViewText(R.id.text_temperature, UnitFormatter.toDisplayTemperature(currentWeather.temperature) + UnitFormatter.getTemperatureUnitLabel(context));
            remoteViews.setTextViewText(R.id.text_weather, currentWeather.description);
        }

        Intent intentMainActivity = new Intent(context, MainActivity.class);
        PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 0,
                intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntentMainActivity);

        Intent intentReload = new Intent(context, WeatherService.class);
        intentReload.setAction("action_reload_widget");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target across
        // updates.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intentReload, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, pendingIntent);

        widgetManager.updateAppWidget(widgetId,remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each instance gets its own RemoteViews, built from the same preferences.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }
}
