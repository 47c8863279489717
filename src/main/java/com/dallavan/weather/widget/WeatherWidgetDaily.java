/*
 * Renders a five-day forecast strip in which each of the first five DailyForecast entries becomes
 * a weekday label, an icon and high/low text. Taps open MainActivity, and the reload button starts
 * WeatherService. Unlike the clock widgets, it ignores updateTimeOnly and does nothing at all
 * while the inherited isLoading flag is set. addDailyItem is public and static, so it can fill the
 * same three-view slot in any RemoteViews given the view ids.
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
import com.bstech.weatherlib.models.DailyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherWidgetDaily extends BaseWidget {

    static void updateWidget(Context context, AppWidgetManager widgetManager, int widgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),R.layout.weather_widget_daily);

        // While loading, this returns without pushing anything, so the widget keeps whatever it
        // last showed.
        if(isLoading){
            return;
        }

        // A three-letter weekday in the device locale, such as "Mon".
        SimpleDateFormat formatDay = new SimpleDateFormat("EEE", Locale.getDefault());

        List<DailyForecast> listDailyForecasts = WeatherUtils.loadDailyForecasts(context);
        if(listDailyForecasts != null){
            // Only indexes 0 to 4 have a case, so extra days are skipped and missing ones leave
            // their slots at layout values; a null list leaves all five slots untouched.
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

        Intent intentMainActivity = new Intent(context, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target.
        PendingIntent pendingIntentMainActivity = PendingIntent.getActivity(context, 0,
                intentMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntentMainActivity);

        Intent intentReload = new Intent(context, WeatherService.class);
        intentReload.setAction("action_reload_widget");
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

    // Thêm một dự báo hàng ngày vào widget
    public static void addDailyItem(Context context,
                                    RemoteViews remoteViews,
                                    DailyForecast dailyForecast,
                                    SimpleDateFormat format,
                                    int idTextDaily, int idIconDaily, int idTextTemp){
        // Time is scaled from seconds to milliseconds: 86,400 becomes 86,400,000 ms, one day after
        // the epoch, and is formatted as that weekday.
        remoteViews.setTextViewText(idTextDaily, format.format(new Date(dailyForecast.time*1000L)));

        // The icon lookup passes false as the third argument, as every icon call in these widgets
        // does.
        remoteViews.setImageViewResource(idIconDaily, WeatherUtils.getIconResId(context, dailyForecast.icon,false));

        // A converted high of 30 and low of 21 give "30° | 21°".
        remoteViews.setTextViewText(idTextTemp, UnitFormatter.toDisplayTemperature(dailyForecast.temperatureMax)+"\u00B0"+" | "
                +UnitFormatter.toDisplayTemperature(dailyForecast.temperatureMin)+"\u00B0");
    }
}
