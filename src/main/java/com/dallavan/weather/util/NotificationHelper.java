/*
 * Builds and posts the app's notifications: a minimal ongoing one shown during refreshes, a
 * persistent custom-layout weather notification, and a dismissible warning listing conditions
 * enabled in preferences. As a ContextWrapper it resolves strings and the notification service
 * from the wrapped context. On O and later it creates the low-importance weather channel in its
 * constructor and the high-importance warning channel each time a warning is posted. The weather
 * notification takes its layout, wallpaper and location name from AppPrefs and fills RemoteViews
 * with cached forecasts.
 */
package com.dallavan.weather.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.weather.net.WeatherUtils;

public class NotificationHelper extends ContextWrapper {
    private static final String CHANNEL_ID = "weather";
    private static final String WARNING_CHANNEL_ID = "warning_channel";
    private static final int WARNING_NOTIFICATION_ID = 321;

    /**
     * Indexed by the stored wallpaper number, so stored values other than -1 must fall between 0
     * and 13; -1 selects the user's background bitmap instead.
     */
    int[] wallpaperResIds = {R.drawable.wallpaper0, R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4, R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7, R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10, R.drawable.wallpaper11, R.drawable.wallpaper12, R.drawable.wallpaper13};

    private NotificationManager notificationManager;

    /**
     * On O and later a notification posted to a channel that does not exist is not shown, so this
     * channel must exist before either weather builder's output is posted. Re-creating an existing
     * id does not reset importance the user changed.
     */
    public NotificationHelper(Context base) {
        super(base);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Fills at most five hourly slots: the switch ignores forecasts past the fifth, and slots
     * without a forecast keep what the layout defines. Time labels use the pattern from
     * com.dallavan.weather.util.WeatherUtils, while the list comes from the imported
     * app.weather.net.WeatherUtils, a different class with the same simple name.
     */
    private void fillHourlyViews(RemoteViews rv) {
        Context context = getApplicationContext();
        SimpleDateFormat format = new SimpleDateFormat(com.dallavan.weather.util.WeatherUtils.getTimeFormat(), Locale.getDefault());
        List<HourlyForecast> hourlyForecasts = WeatherUtils.loadHourlyForecasts(getApplicationContext());
        if (hourlyForecasts != null) {
            for (int i = 0; i < hourlyForecasts.size(); i++) {
                switch (i) {
                    case 0:
                        WeatherWidgetHourly.addHourlyItem(context, rv, hourlyForecasts.get(i), format, R.id.text_hourly_1, R.id.icon_hourly_1, R.id.text_temp_hourly_1);
                        break;
                    case 1:
                        WeatherWidgetHourly.addHourlyItem(context, rv, hourlyForecasts.get(i), format, R.id.text_hourly_2, R.id.icon_hourly_2, R.id.text_temp_hourly_2);
                        break;
                    case 2:
                        WeatherWidgetHourly.addHourlyItem(context, rv, hourlyForecasts.get(i), format, R.id.text_hourly_3, R.id.icon_hourly_3, R.id.text_temp_hourly_3);
                        break;
                    case 3:
                        WeatherWidgetHourly.addHourlyItem(context, rv, hourlyForecasts.get(i), format, R.id.text_hourly_4, R.id.icon_hourly_4, R.id.text_temp_hourly_4);
                        break;
                    case 4:
                        WeatherWidgetHourly.addHourlyItem(context, rv, hourlyForecasts.get(i), format, R.id.text_hourly_5, R.id.icon_hourly_5, R.id.text_temp_hourly_5);
                        break;
                }
            }
        }
    }

    /**
     * Minimal ongoing notification for while a refresh runs. Minimum priority only matters
     * below O, where no channel sets importance.
     */
    public Notification buildUpdateNotification() {
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.update_weather))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }

    /**
     * Builds the ongoing weather notification. isUpdating swaps the reload button for a progress
     * bar in every layout used, so to show a refresh in progress build with true and rebuild with
     * false when done. A null currentWeather is replaced from the cache when possible; otherwise
     * text fields keep layout defaults and the small icon uses temperature 0.
     */
    public Notification buildWeatherNotification(CurrentWeather currentWeather, boolean isUpdating) {
        Context context = getApplicationContext();
        int notifyPos = AppPrefs.getInstance().getInt(AppPrefs.KEY_NOTIFICATION_POSITION, 0);
        int notifyLayoutId = R.layout.weather_notification_3;
        RemoteViews notifyLayoutLarge = null;
        // Position 0, and any unlisted value, picks compact layout 1 with no expanded view; 1
        // picks layout 2. Positions 2 and 3 keep layout 3 and add an expanded view, filled with
        // the daily forecast for 2 and the hourly forecast for 3.
        switch (notifyPos) {
            case 1:
                notifyLayoutId = R.layout.weather_notification_2;
                break;
            case 2:
                notifyLayoutLarge = new RemoteViews(context.getPackageName(), R.layout.weather_notification_3_expanded);
                break;
            case 3:
                notifyLayoutLarge = new RemoteViews(context.getPackageName(), R.layout.weather_notification_4_expanded);
                break;
            default:
                notifyLayoutId = R.layout.weather_notification_1;
                break;
        }
        RemoteViews rv = new RemoteViews(context.getPackageName(), notifyLayoutId);

        // Fall back to the cached current weather when none is given
        if (currentWeather == null) {
            // The cache holds the current-conditions JSON array. parseCurrentWeather returns null
            // on any parse failure, so a corrupt file behaves like a missing one.
            File cacheFile = new File(WeatherUtils.getCacheDirPath(context), "home_current.json");
            if (cacheFile.exists()) {
                try {
                    String data = WeatherUtils.readFile(cacheFile.getAbsolutePath());
                    currentWeather = parseCurrentWeather(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Converted to the user's unit because the small icon shows that number; for example, 20.0
        // in Fahrenheit mode gives 68 and the drawable name "f68".
        int temperature = currentWeather != null ? UnitFormatter.toDisplayTemperature(currentWeather.temperature) : 0;
        fillWeatherViews(rv, currentWeather, isUpdating);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Intent updateWeatherIntent = new Intent(context, WeatherService.class);
        updateWeatherIntent.setAction("action_reload_notification");
        // With request code 0 and FLAG_UPDATE_CURRENT, every build reuses the same service
        // PendingIntent for this intent. The same object is attached to the reload button in both
        // the collapsed and expanded views.
        PendingIntent reloadPendingIntent = PendingIntent.getService(context, 0, updateWeatherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(getWeatherIconResId(context, temperature))
                .setCustomContentView(rv)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(true);
        // The expanded view gets the same header fields as the collapsed one before its forecast
        // rows, so both show the same state when the user expands it.
        if (notifyLayoutLarge != null) {
            fillWeatherViews(notifyLayoutLarge, currentWeather, isUpdating);
            if (notifyPos == 2) {
                fillDailyViews(notifyLayoutLarge);
            } else {
                fillHourlyViews(notifyLayoutLarge);
            }
            notifyLayoutLarge.setOnClickPendingIntent(R.id.btn_reload, reloadPendingIntent);
            mBuilder.setCustomBigContentView(notifyLayoutLarge);
        }
        return mBuilder.build();
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Follows the same five-slot rule as fillHourlyViews. Day labels come from the "EEE" pattern
     * in the default locale, which gives a short weekday name.
     */
    private void fillDailyViews(RemoteViews rv) {
        Context context = getApplicationContext();
        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.getDefault());
        List<DailyForecast> dailyForecasts = WeatherUtils.loadDailyForecasts(context);
        if (dailyForecasts == null) {
            return;
        }
        for (int i = 0; i < dailyForecasts.size(); i++) {
            switch (i) {
                case 0:
                    WeatherWidgetDaily.addDailyItem(context, rv, dailyForecasts.get(i), format, R.id.text_daily_1, R.id.icon_daily_1, R.id.text_temp_daily_1);
                    break;
                case 1:
                    WeatherWidgetDaily.addDailyItem(context, rv, dailyForecasts.get(i), format, R.id.text_daily_2, R.id.icon_daily_2, R.id.text_temp_daily_2);
                    break;
                case 2:
                    WeatherWidgetDaily.addDailyItem(context, rv, dailyForecasts.get(i), format, R.id.text_daily_3, R.id.icon_daily_3, R.id.text_temp_daily_3);
                    break;
                case 3:
                    WeatherWidgetDaily.addDailyItem(context, rv, dailyForecasts.get(i), format, R.id.text_daily_4, R.id.icon_daily_4, R.id.text_temp_daily_4);
                    break;
                case 4:
                    WeatherWidgetDaily.addDailyItem(context, rv, dailyForecasts.get(i), format, R.id.text_daily_5, R.id.icon_daily_5, R.id.text_temp_daily_5);
                    break;
            }
        }
    }

    private void fillWeatherViews(RemoteViews rv, CurrentWeather currentWeather, boolean isUpdate) {
        Context context = getApplicationContext();
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // -1 is both the unset default and the choice of a user background. If loadBackground
        // returns null, the layout's own image stays.
        int wallPosition = AppPrefs.getInstance().getInt(AppPrefs.KEY_WALLPAPER_NUMBER, -1);
        if (wallPosition == -1) {
            Bitmap bitmap = com.dallavan.weather.util.WeatherUtils.loadBackground(context);
            if (bitmap != null) {
                rv.setImageViewBitmap(R.id.iv_background, bitmap);
            }
        } else {
            int resId = wallpaperResIds[wallPosition];
            rv.setImageViewResource(R.id.iv_background, resId);
        }
        String locationText = AppPrefs.getInstance().getString(AppPrefs.KEY_CUR_LOCATION_NAME, "");
        rv.setTextViewText(R.id.text_location, locationText);
        // Without weather data, only the background, location and loading toggle change. The time
        // stamp uses a fixed 24-hour "HH:mm" pattern, not the hourly rows' format.
        if (currentWeather != null) {
            rv.setImageViewResource(R.id.icon_weather, WeatherUtils.getIconResId(context, currentWeather.icon, false));
            int temperature = UnitFormatter.toDisplayTemperature(currentWeather.temperature);
            rv.setTextViewText(R.id.text_temperature, temperature + context.getString(R.string._do));
            rv.setTextViewText(R.id.text_weather, currentWeather.description);
            rv.setTextViewText(R.id.text_time, format.format(new Date()));
        }
        // Exactly one of the progress bar and the reload button is visible, so reload cannot be
        // tapped while an update is shown.
        if (isUpdate) {
            rv.setViewVisibility(R.id.pb_loading, View.VISIBLE);
            rv.setViewVisibility(R.id.btn_reload, View.GONE);
        } else {
            rv.setViewVisibility(R.id.pb_loading, View.GONE);
            rv.setViewVisibility(R.id.btn_reload, View.VISIBLE);
        }
    }

    public void showNotification(int notifyId, Notification notification) {
        getNotificationManager().notify(notifyId, notification);
    }

    /**
     * Reads only the first element of the top-level array; an empty array, non-array text or a
     * missing field yields null. The temperature comes from getMetricValue and is later treated as
     * Celsius by UnitFormatter.toDisplayTemperature.
     */
    private CurrentWeather parseCurrentWeather(String data) {
        try {
            JSONArray root = new JSONArray(data);
            if (root.length() > 0) {
                JSONObject item = root.getJSONObject(0);
                CurrentWeather currentWeather = new CurrentWeather();
                currentWeather.icon = item.getInt("WeatherIcon");
                currentWeather.description = item.getString("WeatherText");
                currentWeather.temperature = WeatherUtils.getMetricValue(item, "Temperature");
                return currentWeather;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps a display temperature to a drawable named "f<temperature>" for zero and above, or
     * "ft<magnitude>" below zero. For example, 23 gives "f23" and -5 gives "ft5". getIdentifier
     * returns 0 when no such drawable exists. The launcher icon is used only when the lookup
     * throws.
     */
    private static int getWeatherIconResId(Context context, int temperature) {
        int resId = 0;
        try {
            if (temperature >= 0) {
                resId = context.getResources().getIdentifier("f" + (temperature), "drawable", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("ft" + (-temperature), "drawable", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resId = R.mipmap.ic_launcher;
        }
        return resId;
    }

    public void showWarningNotification(CurrentWeather currentWeather, HourlyForecast hourlyForecast) {
        AppPrefs appPrefs = AppPrefs.getInstance();
        String message = "";
        // Adds the umbrella text when the rain probability, a percentage, reaches the stored
        // threshold (default 50). With 60% it adds two lines: the advice, then the probability.
        if (hourlyForecast != null && appPrefs.getBoolean(AppPrefs.KEY_ENABLE_UMBRELLA, true) && hourlyForecast.rainProbability >= appPrefs.getInt(AppPrefs.KEY_VALUE_UMBRELLA, 50)){
            message += getString(R.string.msg_need_umbrella) + "\n"
                    + getString(R.string.rain_probability) + " " + hourlyForecast.rainProbability +"%";
        }
        if (currentWeather != null) {
            // Thresholds are compared with the raw currentWeather temperature, not the
            // unit-converted display value. With defaults (coat 16, low 0, high 35), a reading of
            // -2 adds the coat and low-temperature lines. Each later line gets a leading newline
            // only when text already exists.
            if (appPrefs.getBoolean(AppPrefs.KEY_ENABLE_COAT, true) && currentWeather.temperature <= appPrefs.getInt(AppPrefs.KEY_VALUE_COAT_TEMP, 16)) {
                String coat = getString(R.string.msg_need_coat);
                message += (TextUtils.isEmpty(message) ? "" : "\n") + coat;
            }
            if (appPrefs.getBoolean(AppPrefs.KEY_ENABLE_LOW_TEMP, true) && currentWeather.temperature <= appPrefs.getInt(AppPrefs.KEY_VALUE_LOW_TEMP, 0)) {
                String lowTempMessage = getString(R.string.msg_low_temperature);
                message += (TextUtils.isEmpty(message) ? "" : "\n") + lowTempMessage;
            }
            if (appPrefs.getBoolean(AppPrefs.KEY_ENABLE_HIGH_TEMP, true) && currentWeather.temperature >= appPrefs.getInt(AppPrefs.KEY_VALUE_HIGH_TEMP, 35)) {
                String highTempMessage = getString(R.string.msg_high_temperature);
                message += (TextUtils.isEmpty(message) ? "" : "\n") + highTempMessage;
            }
        }
        // If no condition matched, nothing is posted and no channel is created.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Context context = getApplicationContext();

        // Created on each call. On O and later, re-creating an existing channel keeps any
        // importance the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(WARNING_CHANNEL_ID, getString(R.string.prepare_your_day), NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(channel);
        }

        // Create an Intent for the activity you want to start
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, WARNING_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.prepare_your_day))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // Below O, high priority stands in for channel importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The sound is set on the builder only below O. From O onward the warning channel's
        // settings decide sound, so this preference affects only older versions.
        if (appPrefs.getBoolean(AppPrefs.KEY_ENABLE_NOTIFICATION_RINGTONE, true)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                mBuilder.setSound(ringtoneUri);
            }
        }

        if (appPrefs.getBoolean(AppPrefs.KEY_ENABLE_NOTIFICATION_VIBRATE, true)) {
            // Durations are in milliseconds and alternate wait and vibrate, starting with a wait:
            // two one-second pulses separated by one-second gaps. From O onward the channel's
            // settings govern vibration instead.
            long[] pattern = {1000, 1000, 1000, 1000, 1000};
            mBuilder.setVibrate(pattern);
        }

        // A fixed id means each new warning replaces the previous one instead of stacking.
        getNotificationManager().notify(WARNING_NOTIFICATION_ID, mBuilder.build());
    }
}
