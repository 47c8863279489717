/*
 * Keeps a weather notification and the home-screen widgets current for one location, as a
 * long-running Android service. Work arrives as intent actions in onStartCommand. A reload is
 * either handed to MainActivity's handler or resolved here: from the saved default location, the
 * fused last location, a network-provider fix, or an IP lookup. Weather then loads through
 * WeatherLoader and the current, hourly and daily stores. The service registers itself in
 * CallbackRegistry before each load, so its three WeatherListener callbacks set the loaded flags,
 * redraw widgets and notification, and forward results. A minute time-tick receiver runs only
 * while the notification or a widget needs it.
 */
package com.dallavan.weather.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.weather.data.callback.CallbackRegistry;
import app.weather.data.callback.WeatherListener;
import app.weather.loader.CurrentWeatherStore;
import app.weather.loader.DailyWeatherStore;
import app.weather.loader.HourlyWeatherStore;
import app.weather.loader.WeatherLoader;
import app.weather.loader.WeatherLoader.WeatherLoadCallback;

import com.dallavan.weather.MyApplication;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.Logger;
import com.dallavan.weather.util.NotificationHelper;
import com.dallavan.weather.util.WeatherUtils;
import com.dallavan.weather.widget.BaseWidget;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeatherListener so it can register itself in CallbackRegistry and receive the
 * current, hourly and daily results of the loads it starts.
 */
public class WeatherService extends Service implements WeatherListener {

    /**
     * Intent actions handled by onStartCommand; an intent with any other action, or with none,
     * falls through the switch and only returns START_STICKY.
     */
    public static final String ACTION_UNREGISTER_TIME_TICK_RECEIVER = "action_unregister_time_tick_receiver";
    public static final String ACTION_RELOAD_DATA = "action_reload_data";
    public static final String ACTION_NOTIFY_WARNING = "action_notify_warning";
    public static final String ACTION_WEATHER_HOME = "action_weather_home";
    public static final String ACTION_START_NOTIFICATION = "action_start_notification";
    public static final String ACTION_STOP_NOTIFICATION = "action_stop_notification";
    public static final String ACTION_RELOAD_NOTIFICATION = "action_reload_notification";
    public static final String ACTION_RELOAD_WIDGET = "action_reload_widget";
    public static final String ACTION_REGISTER_TIME_TICK_RECEIVER = "action_register_time_tick_receiver";
    /**
     * Id of the persistent weather notification used by showNotification; flashNotification uses a
     * different id.
     */
    private static final int FOREGROUND_ID = 111;

    /**
     * Location last given to loadLocationWeather; in device-location mode it is replaced by the
     * model WeatherLoader returns on success.
     */
    private LocationModel locationModel;

    /**
     * Latest current weather for a type 0 location; passed to both notification builders and null
     * until the first such result arrives.
     */
    private CurrentWeather currentWeather;
    /**
     * First entry of the most recent non-empty hourly list for a type 0 location, used only by the
     * warning notification.
     */
    private HourlyForecast hourlyWeather;
    // binder
    private LocalBinder binder = new LocalBinder();
    
    private AppPrefs prefs;
    private NotificationHelper notificationHelper;
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationListener locationListener;
    /**
     * The three flags are cleared at the start of each load and set as each callback arrives;
     * widgets stay in their loading state until all three are true.
     */
    private boolean currentLoaded = false;
    private boolean dailyLoaded = false;
    private boolean hourlyLoaded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        prefs = AppPrefs.getInstance();
        // The minute tick is needed only when the weather notification is enabled (off by default)
        // or at least one widget is placed.
        if(prefs.getBoolean("enable_notification", false) ||
                hasAnyWidget()) {
            registerTimeTickReceiver();
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Receives the network-provider updates requested by requestNetworkLocation; on the first
        // non-null fix it loads weather and removes itself, and a null fix or a disabled provider
        // falls back to the IP lookup.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Logger.logDebug("xxxxxxx", "onLocationChanged");
                if (location != null) {
                    LocationModel deviceLocation = new LocationModel(location.getLatitude(), location.getLongitude());
                    loadLocationWeather(deviceLocation);
                    locationManager.removeUpdates(locationListener);
                } else {
                    startIpLocationLookup();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Logger.logDebug("xxxxxxx", "onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                Logger.logDebug("xxxxxxx", "onProviderDisabled");
                startIpLocationLookup();
            }

        };
        notificationHelper = new NotificationHelper(this);
        // The warning alarm is enabled by default, and its stored time of day defaults to 7.
        if(prefs.getBoolean("enable_warning_notification", true)) {
            AlarmReceiver.scheduleAlarm(getApplicationContext(), prefs.getInt("warning_time_of_day", 7));
        }
    }

    @Override
    public void onDestroy() {
        // Removes both the tick receiver and any pending network location request, so neither
        // stays attached after the service is gone.
        unregisterTimeTickReceiver();
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, which, like an intent with no action, does
        // nothing here.
        if(intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_REGISTER_TIME_TICK_RECEIVER:
                    // Most actions first call flashNotification, which puts the service briefly in
                    // the foreground when the persistent notification is off.
                    flashNotification();
                    registerTimeTickReceiver();
                    break;
                case ACTION_UNREGISTER_TIME_TICK_RECEIVER:
                    flashNotification();
                    // Stops the tick only when nothing still needs it: the notification is
                    // disabled and no widget is placed.
                    if(!prefs.getBoolean("enable_notification", false) && !hasAnyWidget()) {
                        unregisterTimeTickReceiver();
                    }
                    break;
                case ACTION_NOTIFY_WARNING:
                    flashNotification();
                    // last_time_get_home_location is backdated by 2 * 60 * 1000 = 120,000 ms, and
                    // time_notify_warning is stamped now; showWarningNotification accepts stamps
                    // at most 120,000 ms old, so the warning shows if weather arrives within that
                    // window.
                    prefs.setLong("last_time_get_home_location", System.currentTimeMillis() - 2 * 60 * 1000);
                    prefs.setLong("time_notify_warning", System.currentTimeMillis());
                    reloadNotificationAndWidget(true);
                    prefs.setLong("last_time_update", System.currentTimeMillis());
                    break;
                case ACTION_RELOAD_WIDGET:
                    // Widgets are drawn in their loading state first, then the data reload runs.
                    updateWidgets(true);
                    flashNotification();
                    reloadNotificationAndWidget(false);
                    break;
                case ACTION_RELOAD_NOTIFICATION:
                    // The notification is drawn in its updating state before the reload replaces
                    // it with fresh data.
                    showNotification(true);
                    reloadNotificationAndWidget(false);
                    break;
                case ACTION_RELOAD_DATA:
                    flashNotification();
                    reloadNotificationAndWidget(false);
                    break;
                case ACTION_START_NOTIFICATION:
                    showNotification(false);
                    registerTimeTickReceiver();
                    break;
                case ACTION_STOP_NOTIFICATION:
                    // While any widget is placed, the tick keeps running even after the
                    // notification is stopped.
                    if(!hasAnyWidget()) unregisterTimeTickReceiver();
                    stopForegroundNotification();
                    break;
                case ACTION_WEATHER_HOME:
                    // Loads the location passed as the "LocationModel" parcelable extra; an intent
                    // without it is ignored.
                    LocationModel locationModel = intent.getParcelableExtra("LocationModel");
                    if(locationModel != null) {
                        loadWeatherData(locationModel);
                    }
                    break;
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, which is why a
        // null intent is handled above.
        return START_STICKY;
    }

    // region TimeTickReceiver

    private BroadcastReceiver timeTickReceiver;
    /**
     * The null check makes registration idempotent; updateWidget calls this on every redraw of a
     * placed widget, yet only one receiver is ever registered.
     */
    private void registerTimeTickReceiver() {
        if(timeTickReceiver == null) {
            timeTickReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Forces a reload at most once per 1000 * 60 * 30 = 1,800,000 ms after
                    // last_time_update; e.g. with a last update at 10:00 the 10:30 tick is the
                    // first to reload. The widget time is redrawn on every tick.
                    if (System.currentTimeMillis() - prefs.getLong("last_time_update", 0) >= 1000 * 60 * 30) {
                        reloadNotificationAndWidget(true);
                        prefs.setLong("last_time_update", System.currentTimeMillis());
                    }
                    updateAllWidgets();
                }
            };
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    // Shows a short-lived foreground notification when the weather notification is off
    private void flashNotification() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !prefs.getBoolean("enable_notification", false)) {
            // Runs only on API 26 and up; stopForeground(true) posted 1000 ms later removes this
            // notification again.
            startForeground(1234, notificationHelper.buildUpdateNotification());
            new Handler().postDelayed(() -> stopForeground(true), 1000);
        }
    }

    private void unregisterTimeTickReceiver() {
        // Clearing the field after unregistering lets a later registerTimeTickReceiver register
        // again; an exception from unregisterReceiver is printed and swallowed.
        try {
            if(timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The minute redraw covers five of the seven widget types; the daily and hourly widgets change
     * only through updateWidgets.
     */
    private void updateAllWidgets() {
        updateWidgetBackground(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        updateWidgetBackground(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        updateWidgetBackground(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        updateWidgetBackground(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        updateWidgetBackground(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    }

    // endregion

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the LocalBinder and call getService to reach this instance directly.
        return binder;
    }

    public void stopForegroundNotification() {
        // Passing true removes the foreground notification as well as leaving the foreground
        // state.
        stopForeground(true);
    }

    /**
     * forced only picks which message goes to MainActivity; the path where the service resolves
     * the location ignores it.
     */
    private void reloadNotificationAndWidget(boolean forced) {
        Logger.logDebug("xxxxxxx", "reloadNotificationAndWidget");
        // While MainActivity has a handler and firstRun is set, the reload is handed to the
        // activity by message: MSG_REFRESH_FORCED when forced is true, MSG_REFRESH otherwise. In
        // every other case the service resolves the location itself, but only when a network is
        // connected.
        if(MainActivity.messageHandler != null && MainActivity.firstRun) {
            if(forced) {
                MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_REFRESH_FORCED);
            } else {
                MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_REFRESH);
            }
        } else {
            if(WeatherUtils.isNetworkConnected(getApplicationContext())) {
                refreshLocation();
            }
        }

        // When offline, a toast is shown and the notification (if enabled) and widgets are redrawn
        // from the data already held, with widgets not in their loading state.
        if (!WeatherUtils.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
            if (prefs.getBoolean("enable_notification", false)) {
                showNotification(false);
            }
            updateWidgets(false);
        }
    }

    private void updateWidgets(boolean refreshing) {
        updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1, refreshing);
        updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2, refreshing);
        updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4, refreshing);
        updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1, refreshing);
        updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2, refreshing);
        updateWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily, refreshing);
        updateWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly, refreshing);
    }

    @SuppressLint("MissingPermission")
    public void refreshLocation() {
        // If the cached current-weather file was modified within 60 * 1000 = 60,000 ms,
        // nothing is fetched, and the views are redrawn from cache after 500 ms.
        File cacheFile = new File(app.weather.net.WeatherUtils.getCacheDirPath(getApplicationContext()), "home_current.json");
        // E.g. a file modified 45,000 ms ago passes (45,000 <= 60,000), so only the redraw is
        // scheduled; at 61,000 ms the code goes on to resolve a location.
        if(cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() <= 60 * 1000) {
            new Handler().postDelayed(() -> {
                updateWidgets(false);
                showNotification(false);
                showWarningNotification();
            }, 500);
            return;
        }

        // When WeatherUtils.isDefaultLocation() is true, the device location is resolved;
        // otherwise the location saved as JSON under default_location_model is loaded.
        if (WeatherUtils.isDefaultLocation()) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // With both GPS and network providers off, device location is skipped and the IP
                // lookup starts, with the fallback flag set so a later load error in
                // loadLocationWeather does not start a second lookup.
                usingFallbackLocation = true;
                startIpLocationLookup();
            } else {
                usingFallbackLocation = false;
                // The fused last location comes first; a null result falls back to a
                // network-provider request, and a failed task falls back to the IP lookup.
                fusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                    Logger.logDebug("xxxxxxxx", "addOnSuccessListener");
                    if (location != null) {
                        Logger.logDebug("xxxxxxx", "getLastLocation " + location.getLatitude() + ", " + location.getLongitude());
                        LocationModel deviceLocation = new LocationModel(location.getLatitude(), location.getLongitude());
                        loadLocationWeather(deviceLocation);
                    } else {
                        requestNetworkLocation();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Logger.logDebug("xxxxxxxx", "addOnFailureListener");
                        startIpLocationLookup();
                    }
                });
            }
        } else {
            Logger.logDebug("xxxxxxxxx", "getDefaultLocation");
            try {
                String locationJson = prefs.getString("default_location_model", null);
                // An absent or empty saved JSON loads nothing; a parse error is printed and also
                // loads nothing.
                if(!TextUtils.isEmpty(locationJson)) {
                    LocationModel location = WeatherUtils.locationFromJson(locationJson);
                    // Type 0 is what the three callbacks check before they update the held
                    // weather, the notification and the widgets.
                    location.setType(0);
                    loadLocationWeather(location);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadWeatherData(LocationModel location) {
        Context context = getApplicationContext();
        currentLoaded = false;
        hourlyLoaded = false;
        dailyLoaded = false;

        // Status 1 reloads through loadHomeCache. Otherwise, a location without a key goes through
        // WeatherLoader first, while one that already has a key goes straight to registration and
        // the three store saves.
        if(location.status == 1) {
            loadHomeCache(location);
        } else {
            Logger.logDebug("xxxxxxxxxxx", "loadWeatherData");
            if(TextUtils.isEmpty(location.getKey())) {
                WeatherLoader.load(context, location, new WeatherLoadCallback() {
                    @Override
                    public void onSuccess(LocationModel location) {
                        prefs.setLong("last_time_update", System.currentTimeMillis());
                        try {
                            String locationJson = WeatherUtils.locationToJson(location);
                            // The resolved model is stored as home_location_model; loadHomeCache
                            // later loads only when this value is non-empty.
                            prefs.setString("home_location_model", locationJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Registration comes before the three saves, so the service is already
                        // listed under this id when any result is reported back.
                        CallbackRegistry.getInstance().register(WeatherService.this, location.getId());
                        CurrentWeatherStore.save(context, location);
                        HourlyWeatherStore.save(context, location, MyApplication.language);
                        DailyWeatherStore.save(context, location, MyApplication.language);
                    }

                    @Override
                    public void onError() {
                        // MSG_LOAD_FAILED is sent only when the activity handler exists; otherwise the
                        // error is dropped.
                        if(MainActivity.messageHandler != null) {
                            MainActivity.messageHandler.sendEmptyMessage(MainActivity.MSG_LOAD_FAILED);
                        }
                    }
                });
            } else {
                CallbackRegistry.getInstance().register(this, location.getId());
                CurrentWeatherStore.save(context, location);
                HourlyWeatherStore.save(context, location, MyApplication.language);
                DailyWeatherStore.save(context, location, MyApplication.language);
            }
        }
    }

    private void loadHomeCache(LocationModel originLocation) {
        final Context context = getApplicationContext();
        Logger.logDebug("xxxxxxxxxxx", "loadHomeWeatherDataFromCache");
        String locationJson = prefs.getString("home_location_model", null);
        // The stored JSON is only checked for presence; the loads themselves use the passed
        // location.
        if(!TextUtils.isEmpty(locationJson)) {
            CallbackRegistry.getInstance().register(this, originLocation.getId());
            CurrentWeatherStore.save(context, originLocation);
            HourlyWeatherStore.save(context, originLocation, MyApplication.language);
            DailyWeatherStore.save(context, originLocation, MyApplication.language);
        }
    }

    private void loadLocationWeather(LocationModel location) {
        currentLoaded = false;
        hourlyLoaded = false;
        dailyLoaded = false;

        // The name is looked up from the coordinates through getAddressName only when missing;
        // IP-lookup locations already carry "city, country".
        locationModel = location;
        if (locationModel.name == null)
            locationModel.name = WeatherUtils.getAddressName(this, locationModel.getLatitude(), locationModel.getLongitude());
        final Context context = getApplicationContext();
        if(WeatherUtils.isDefaultLocation()) {
            // Device-location mode always goes through WeatherLoader. The returned model gets the
            // id current_location before it is registered and saved.
            WeatherLoader.load(context, location, new WeatherLoadCallback() {

                @Override
                public void onSuccess(LocationModel model) {
                    prefs.setLong("last_time_update", System.currentTimeMillis());
                    locationModel = model;
                    locationModel.setId("current_location");
                    CallbackRegistry.getInstance().register(WeatherService.this, locationModel.getId());
                    CurrentWeatherStore.save(context, locationModel);
                    HourlyWeatherStore.save(context, locationModel, MyApplication.language);
                    // The daily forecast is fetched only when a widget exists, the notification
                    // shows daily rows (position 2), or either cached hourly or daily file is
                    // missing. The non-default branch below skips the last condition.
                    if(hasAnyWidget() || prefs.getInt("notification_position", 0) == 2 || !hasCachedWeatherFiles()) {
                        DailyWeatherStore.save(context, locationModel, MyApplication.language);
                    }
                }

                @Override
                public void onError() {
                    // The first load error with GPS enabled and no fallback yet sets the flag and
                    // tries the IP lookup once; any later error, or GPS disabled, redraws the
                    // notification and widgets from held data.
                    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !usingFallbackLocation) {
                        usingFallbackLocation = true;
                        startIpLocationLookup();
                    } else {
                        showNotification(false);
                        updateWidgets(false);
                    }
                }
            });
        } else {
            // Saved-default mode skips WeatherLoader and saves with the location's own id. Daily
            // data follows the same widget or position 2 rule as above, without the cache-file
            // check.
            CallbackRegistry.getInstance().register(this, locationModel.getId());
            CurrentWeatherStore.save(context, locationModel);
            HourlyWeatherStore.save(context, locationModel, MyApplication.language);
            if(hasAnyWidget() || prefs.getInt("notification_position", 0) == 2) {
                DailyWeatherStore.save(context, locationModel, MyApplication.language);
            }
        }
    }

    /**
     * True only when both home_hourly.json and home_daily.json exist in the cache directory;
     * either one missing forces the daily fetch.
     */
    private boolean hasCachedWeatherFiles() {
        File hourFile = new File(app.weather.net.WeatherUtils.getCacheDirPath(getApplicationContext()), "home_hourly.json");
        File dayFile = new File(app.weather.net.WeatherUtils.getCacheDirPath(getApplicationContext()), "home_daily.json");
        return hourFile.exists() && dayFile.exists();
    }

    /**
     * Set true when the IP lookup is used as a fallback, and reset false by refreshLocation when a
     * provider is enabled; it limits loadLocationWeather's error path to one lookup.
     */
    private boolean usingFallbackLocation = false;

    /**
     * Requests network-provider updates every 2000 ms with a 0 m minimum distance;
     * locationListener removes itself after the first non-null fix. On API 23 and up without
     * fine-location permission, or on any exception, the IP lookup is used instead.
     */
    private void requestNetworkLocation() {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    Logger.logDebug("xxxxxxxx", "getLocationFromLocationManager");
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
                } else {
                    startIpLocationLookup();
                }
            } else {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            usingFallbackLocation = true;
            startIpLocationLookup();
        }
    }

    /**
     * Queries placed ids for all seven widget providers and is true when any of them has at least
     * one instance.
     */
    private boolean hasAnyWidget() {
        Context context = getApplicationContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widget4x1Ids = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x1.class));
        int[] widget4x2Ids = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x2.class));
        int[] widget4x4Ids = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidget4x4.class));
        int[] widgetBg1Ids = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetBg1.class));
        int[] widgetBg2Ids = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetBg2.class));
        int[] widgetDailyIds = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetDaily.class));
        int[] widgetHourlyIds = widgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetHourly.class));
        return widget4x1Ids.length > 0 || widget4x2Ids.length > 0 || widget4x4Ids.length > 0 ||
                widgetBg1Ids.length > 0 || widgetBg2Ids.length > 0 || widgetDailyIds.length > 0 || widgetHourlyIds.length > 0;
    }

    // Looks up an approximate location from the device's public IP address
    private static class IpLookupTask extends AsyncTask<Void, Void, String> {

        /**
         * Held weakly so a pending lookup does not keep the service reachable; onPostExecute drops
         * the result if the service has been collected.
         */
        private final WeakReference<WeatherService> serviceRef;

        IpLookupTask(WeatherService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; whatever fetchUrl returns is handed unchanged to
            // onPostExecute on the main thread.
            return app.weather.net.WeatherUtils.fetchUrl("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            WeatherService service = serviceRef.get();
            if(service != null) {
                service.loadLocationFromJson(json);
            }
        }
    }

    private void startIpLocationLookup() {
        // THREAD_POOL_EXECUTOR lets the lookup run alongside other AsyncTasks instead of waiting
        // in the default serial queue.
        new IpLookupTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadLocationFromJson(String json) {
        // A null or empty response loads nothing and redraws the notification and widgets from
        // held data.
        if(TextUtils.isEmpty(json)) {
            showNotification(false);
            updateWidgets(false);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Expects numeric lat and lon plus city and country strings; any missing field
                // throws JSONException, which is printed, and no load starts.
                double lat = jsonObject.getDouble("lat");
                double lon = jsonObject.getDouble("lon");
                LocationModel ipLocation = new LocationModel(lat, lon);
                ipLocation.name = jsonObject.getString("city") + ", " + jsonObject.getString("country");
                loadLocationWeather(ipLocation);
                // Stores the city alone, while the location name built above also includes the
                // country.
                prefs.setString("cur_city_name", jsonObject.getString("city"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCurrentWeatherLoaded(CurrentWeather result, LocationModel locationModel) {
        // Only a type 0 result updates the held weather, the saved name and the notification;
        // currentLoaded is set and the result is forwarded for every type.
        if(locationModel.getType() == 0) {
            currentWeather = result;
            if (!TextUtils.isEmpty(locationModel.name))
                prefs.setString("cur_location_name", locationModel.name);
            int notificationPos = AppPrefs.getInstance().getInt("notification_position", 0);
            if(prefs.getBoolean("enable_notification", false)) {
                // Notification positions 0 and 1 need only current weather; position 3 waits for
                // hourly as well, and position 2 is handled in onDailyWeatherLoaded.
                if(notificationPos == 0 || notificationPos == 1) {
                    showNotification(false);
                }
            }

            // The warning needs both current and hourly data, so whichever of the two arrives
            // second runs it.
            if(hourlyLoaded) {
                showWarningNotification();

                if(notificationPos == 3) {
                    showNotification(false);
                }
            }
        }

        currentLoaded = true;
        if (locationModel.getType() == 0) {
            // Widgets keep their loading state while daily or hourly is still missing; e.g.
            // current arriving first gives updateWidgets(true), and the last of the three to
            // arrive gives false.
            updateWidgets(!dailyLoaded || !hourlyLoaded);
        }

        // Results are forwarded to the listener stored under "home" plus the id; e.g. the id
        // current_location gives the key homecurrent_location.
        WeatherListener listener = CallbackRegistry.getInstance().get("home" + locationModel.getId());
        if (listener != null) {
            listener.onCurrentWeatherLoaded(result, locationModel);
        }
    }

    @Override
    public void onHourlyWeatherLoaded(List<HourlyForecast> result, LocationModel locationModel) {
        // Set before the type check, so hourly results of any type count toward the loading state.
        hourlyLoaded = true;
        if(locationModel.getType() == 0) {
            // An empty list keeps the previous first-hour entry.
            if(!result.isEmpty()) hourlyWeather = result.get(0);
            updateWidgets(!currentLoaded || !dailyLoaded);
            if(currentLoaded) {
                showWarningNotification();

                int notificationPos = AppPrefs.getInstance().getInt("notification_position", 0);
                if(notificationPos == 3) {
                    showNotification(false);
                }
            }
        }
        WeatherListener listener = CallbackRegistry.getInstance().get("home" + locationModel.getId());
        if (listener != null)
            listener.onHourlyWeatherLoaded(result, locationModel);
    }

    @Override
    public void onDailyWeatherLoaded(List<DailyForecast> result, LocationModel locationModel) {
        // Like the other two callbacks, this sets the flag for every type, but redraws only for
        // type 0.
        dailyLoaded = true;
        if (locationModel.getType() == 0) {
            updateWidgets(!hourlyLoaded || !currentLoaded);

            // The daily-row notification (position 2) is shown here only once current weather has
            // already arrived.
            if(currentLoaded) {
                int notificationPos = AppPrefs.getInstance().getInt("notification_position", 0);
                if(notificationPos == 2) {
                    showNotification(false);
                }
            }
        }
        WeatherListener listener = CallbackRegistry.getInstance().get("home" + locationModel.getId());
        if (listener != null)
            listener.onDailyWeatherLoaded(result, locationModel);
    }

    public void showWarningNotification() {
        // Shows the warning only when time_notify_warning is at most 2 * 60 * 1000 = 120,000 ms
        // old, then resets it to 0 so each stamp fires once; e.g. a stamp 90 s old shows it, while
        // 0 is always too old.
        long notificationTime = prefs.getLong("time_notify_warning", 0);
        if(System.currentTimeMillis() - notificationTime <= 2 * 60 * 1000) {
            notificationHelper.showWarningNotification(currentWeather, hourlyWeather);
            prefs.setLong("time_notify_warning", 0);
        }
    }

    public void showNotification(boolean isUpdating) {
        if(prefs.getBoolean("enable_notification", false)) {
            // startForeground with the same id replaces the content of the existing notification;
            // nothing happens while the notification is disabled.
            startForeground(FOREGROUND_ID, notificationHelper.buildWeatherNotification(currentWeather, isUpdating));
        }
    }

    /**
     * BaseWidget.isLoading is shared static state, set before each broadcast so the widget
     * provider reads it when it handles the update. An empty layout is pushed first, then
     * ACTION_APPWIDGET_UPDATE is sent with all placed ids.
     */
    private void updateWidget(Class<?> widgetClass, int layoutId, boolean refreshing) {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), widgetClass));
        // A widget type with no placed instance is skipped entirely, including the tick
        // registration below.
        if (appWidgetIds.length > 0) {
            BaseWidget.isLoading = refreshing;
            RemoteViews widgetView = new RemoteViews(getPackageName(), layoutId);
            ComponentName thisWidget = new ComponentName(this, widgetClass);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, widgetView);
            Intent intent = new Intent(this, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            sendBroadcast(intent);

            // Any placed widget keeps the minute tick registered, even if the notification is off.
            registerTimeTickReceiver();
        }
    }

    /**
     * Same as updateWidget, but always with isLoading false, and with updateTimeOnly true in the
     * broadcast itself.
     */
    private void updateWidgetBackground(Class<?> widgetClass, int layoutId) {
        int[] appWidgetIds = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetIds(new ComponentName(getApplicationContext(), widgetClass));
        // As in updateWidget, a widget type with no placed instance is skipped and does not
        // register the tick.
        if (appWidgetIds.length > 0) {
            BaseWidget.isLoading = false;
            RemoteViews widgetView = new RemoteViews(getPackageName(), layoutId);
            ComponentName thisWidget = new ComponentName(this, widgetClass);
            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(thisWidget, widgetView);
            Intent intent = new Intent(this, widgetClass);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtra("update_time_only", true);
            sendBroadcast(intent);

            registerTimeTickReceiver();
        }
    }

    /**
     * Returned from onBind; in-process clients call getService to use this service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }

}
