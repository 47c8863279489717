/*
 * Renders a wallpaper-backed widget with a clock, the full date, a weather icon, one line that
 * joins temperature, unit and city, and the day's max and min. It follows the same order as the
 * other widgets: background and clock first, then early returns on the inherited updateTimeOnly
 * and isLoading flags, then the current-conditions load, the tap targets and updateAppWidget.
 * Background selection matches WeatherWidgetBg1: -1 picks a user bitmap, and any other value
 * indexes fourteen bundled drawables. onUpdate renders each instance id in turn.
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

public class WeatherWidgetBg2 extends BaseWidget {

    static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weather_widget_bg_2);

        // Valid stored wallpaper_number values are -1 and 0 to 13.
        int[] wallpapers = { R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3,
                R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
                R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11,
                R.drawable.wallpaper12, R.drawable.wallpaper13 };

        int wallpaperNumber = AppPrefs.getInstance().getInt("wallpaper_number", 0);
        // A null bitmap leaves the layout's background in place.
        if(wallpaperNumber == -1) {
            Bitmap background = com.dallavan.weather.util.WeatherUtils.loadBackground(context);
            if(background != null) remoteViews.setImageViewBitmap(R.id.widget_background, background);
        }
        else remoteViews.setImageViewResource(R.id.widget_background, wallpapers[wallpaperNumber]);

        SimpleDateFormat timeFormat = new SimpleDateFormat(com.dallavan.weather.util.WeatherUtils.getTimeFormat(), Locale.getDefault());
        // Full weekday and month names, such as "Monday, June 03", go into one view instead of
        // being split as in WeatherWidgetBg1.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM dd", Locale.getDefault());

        String time = timeFormat.format(new Date());
        boolean is24Format = AppPrefs.getInstance().getBoolean("is_24h_format", false);
        if(is24Format){
            remoteViews.setTextViewText(R.id.text_time, time);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.GONE);
        }else {
            // The 12-hour text needs a space before its marker for this two-part split, so "9:05
            // PM" gives "9:05" and "PM".
            String[] arrTime = time.split(" ");
            remoteViews.setTextViewText(R.id.text_time, arrTime[0]);
            remoteViews.setTextViewText(R.id.text_am_pm, arrTime[1]);
            remoteViews.setViewVisibility(R.id.text_am_pm, View.VISIBLE);
        }

        remoteViews.setTextViewText(R.id.text_date, dateFormat.format(new Date()));

        // A clock-only refresh ends here, before any weather load.
        if(updateTimeOnly){
            widgetManager.updateAppWidget(widgetId, remoteViews);
            return;
        }

        // The loading path shows the spinner in place of the reload button and pushes the view
        // with no weather.
        if(isLoading){
            remoteViews.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.GONE);

            widgetManager.updateAppWidget(widgetId, remoteViews);
            return;
        } else {
            remoteViews.setViewVisibility(R.id.pb_loading, View.GONE);
            remoteViews.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        }

        // The name is read before the null check but used only inside it; there is no separate
        // location view, and the name goes on the temperature line.
        String locationName = AppPrefs.getInstance().getString("cur_city_name", "");

        CurrentWeather currentWeather = WeatherUtils.loadCurrentConditions(context);
        if(currentWeather != null){
            remoteViews.setImageViewResource(R.id.icon_weather, WeatherUtils.getIconResId(context, currentWeather.icon,false));

            // Builds the converted temperature, the unit label, " - " and the city: a value of 24
            // and a city of "City" give "24" + label + " - City".
            remoteViews.setTextViewText(R.id.text_temperature, UnitFormatter.toDisplayTemperature(currentWeather.temperature)
                    + UnitFormatter.getTemperatureUnitLabel(context)+" - "+locationName);

            remoteViews.setTextViewText(R.id.text_weather, currentWeather.description);

            // Shows the max, then the min, each followed by the R.string._do text and separated by
            // " / ".
            remoteViews.setTextViewText(R.id.text_temp_max_min, UnitFormatter.toDisplayTemperature(currentWeather.temperatureMax) +
                    context.getString(R.string._do)+" / " +
                    UnitFormatter.toDisplayTemperature(currentWeather.temperatureMin) +
                    context.getString(R.string._do));
        }

        Intent intentMainActivity = new Intent(context, MainActivity.class);
        PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 0,
                intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntentMainActivity);

        Intent intentReload = new Intent(context, WeatherService.class);
        intentReload.setAction("action_reload_widget");
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent per target across
        // updates.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intentReload, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.btn_reload, pendingIntent);

        widgetManager.updateAppWidget(widgetId,remoteViews);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each instance id gets its own render.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }
}
