/*
 * Renders a five-hour forecast strip from the first five HourlyForecast entries; each slot gets a
 * time label in the app's clock pattern, an icon and a temperature. Like the daily widget, it
 * ignores updateTimeOnly and returns without pushing anything while the inherited isLoading flag
 * is set. The whole widget opens MainActivity, and the reload button starts WeatherService.
 * addHourlyItem is public and static and fills one slot given its three view ids.
 */
package com.dallavan.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.weather.net.WeatherUtils;

import com.dallavan.weather.util.UnitFormatter;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherWidgetHourly extends BaseWidget {

    static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weather_widget_hourly);

        // Uses the same clock pattern as the clock widgets, so the hour labels look like the clock
        // text there.
        SimpleDateFormat timeFormat = new SimpleDateFormat(com.dallavan.weather.util.WeatherUtils.getTimeFormat(), Locale.getDefault());

        // Returns with no update pushed, so the last rendered content stays on screen until a
        // later call.
        if(isLoading){
            return;
        }

        List<HourlyForecast> listHourlyForecasts = WeatherUtils.loadHourlyForecasts(context);
        if(listHourlyForecasts != null){
            // Only indexes 0 to 4 have a case, so extra hours are skipped, a shorter list leaves
            // the trailing slots at layout values, and a null list leaves all five untouched.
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

        // Each instance id is rendered on its own.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    // Thêm một dự báo hàng giờ vào widget
    public static void addHourlyItem(Context context,
                                     RemoteViews remoteViews,
                                     HourlyForecast hourlyForecast,
                                     SimpleDateFormat format,
                                     int idTextHourly, int idIconHourly, int idTextTemp){
        // Scales seconds to milliseconds: 3,600 becomes 3,600,000 ms, one hour after the epoch,
        // which is then formatted with the given pattern.
        remoteViews.setTextViewText(idTextHourly, format.format(new Date(hourlyForecast.time*1000L)));
        remoteViews.setImageViewResource(idIconHourly, WeatherUtils.getIconResId(context, hourlyForecast.icon,false));
        // Shows a single converted value with a degree sign, so 18 becomes "18°"; unlike the
        // current temperature in the clock widgets, no unit label is added.
        remoteViews.setTextViewText(idTextTemp, UnitFormatter.toDisplayTemperature(hourlyForecast.temperature)+"\u00B0");
    }
}
