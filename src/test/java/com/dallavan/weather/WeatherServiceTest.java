/*
 * Drives WeatherService, the boot broadcast, the warning alarm, the ongoing notification and the
 * seven home-screen widgets through Robolectric shadows. State is read back from AppPrefs, the
 * cache directory and the shadowed managers. Each test gets a fresh AppHost from setUp, and start
 * sends an intent with the given action to the service, then pumps. Network reloads are awaited
 * with waitUntil on cache files such as home_current.json. The widget test also tracks whether a
 * receiver for the minute tick is registered, from the first widget added to the disable of the
 * last provider.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private AppHost host;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A null action is allowed; the tests use it to start the service without a specific command.
     */
    private void start(String action) {
        host.app.startService(new Intent(host.app, WeatherService.class).setAction(action));
        host.pump();
    }

    private boolean cached(String name) {
        return new File(host.app.getCacheDir(), name).exists();
    }

    /**
     * Looks through the application's registered receivers for one whose filter has
     * ACTION_TIME_TICK, which is how the minute tick is observed here.
     */
    private boolean minuteTickRegistered() {
        return shadowOf(host.app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_TIME_TICK));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bootReloadsTheDataOfTheCurrentPlace() {
        host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is expected to fetch current, hourly and daily data for the current
        // place and to cache all three under the home_ prefix.
        host.waitUntil(() -> cached("home_current.json") && cached("home_hourly.json") && cached("home_daily.json"));
        assertEquals("Hanoi, Vietnam", AppPrefs.getInstance().getString("cur_location_name", ""));
    }

    @Test
    public void theWarningAlarmPostsTheWarningAndIsSetAgain() {
        // A coat threshold of 60, with the umbrella and temperature alerts off, leaves the coat
        // warning as the only expected text.
        AppPrefs.getInstance().setInt("value_coat_temp", 60);
        AppPrefs.getInstance().setBoolean("enable_umbrella", false);
        AppPrefs.getInstance().setBoolean("enable_low_temp", false);
        AppPrefs.getInstance().setBoolean("enable_high_temp", false);
        start(null);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        // 7 is the default warning hour, so the first alarm fires at 7 o'clock local time.
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        host.waitUntil(() -> shadowOf(notifications).getNotification(321) != null);
        Notification warning = shadowOf(notifications).getNotification(321);
        assertEquals("Wear a coat today.", warning.extras.getString(Notification.EXTRA_TEXT));
        // After firing, the service sets the alarm again for the same hour, and the check below
        // requires the new trigger time to lie in the future.
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
    }

    @Test
    public void notificationStartsReloadsFromItsButtonAndStops() {
        AppPrefs.getInstance().setBoolean("enable_notification", true);
        // Reloading first and waiting for home_current.json gives the start action cached weather
        // to show.
        start(WeatherService.ACTION_RELOAD_NOTIFICATION);
        host.waitUntil(() -> cached("home_current.json"));
        start(WeatherService.ACTION_START_NOTIFICATION);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Inflates the notification's contentView against the application so the texts it shows
        // can be read.
        View view = shown.contentView.apply(host.app, null);
        assertEquals("Hanoi, Vietnam", text(view, R.id.text_location));
        assertTrue(text(view, R.id.text_temperature).endsWith("°"));
        start(WeatherService.ACTION_STOP_NOTIFICATION);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void theSevenWidgetsDrawTheCachedWeatherAndReloadFromTheirButton() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(host.app));
        // Adding the first widget is enough to register the minute-tick receiver.
        int small = widgets.createWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
        host.pump();
        assertTrue(minuteTickRegistered());
        int medium = widgets.createWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        int large = widgets.createWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        int wallpaper1 = widgets.createWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        int wallpaper2 = widgets.createWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
        int daily = widgets.createWidget(WeatherWidgetDaily.class, R.layout.weather_widget_daily);
        int hourly = widgets.createWidget(WeatherWidgetHourly.class, R.layout.weather_widget_hourly);
        start(WeatherService.ACTION_RELOAD_WIDGET);
        // The wait ends when the daily widget's fifth row contains a |, and the other widgets'
        // texts are then checked.
        host.waitUntil(() -> text(widgets.getViewFor(daily), R.id.text_temp_daily_5).contains("|"));
        for (int id : new int[]{small, medium, large, wallpaper1, wallpaper2}) {
            // Fahrenheit is in use until the unit is switched below; the five widgets that show a
            // current temperature and a reload button are checked together.
            assertTrue(text(widgets.getViewFor(id), R.id.text_temperature).contains("°F"));
            assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.btn_reload).getVisibility());
        }
        assertTrue(text(widgets.getViewFor(hourly), R.id.text_temp_hourly_5).endsWith("°"));
        assertTrue(text(widgets.getViewFor(large), R.id.text_temp_daily_1).contains("|"));

        // The minute tick redraws the clock only; the weather waits for its own reload.
        AppPrefs.getInstance().setBoolean("is_celsius_unit", true);
        // Marking the data as just updated keeps the tick from treating it as stale, so the
        // temperature must still read °F after the switch to Celsius.
        AppPrefs.getInstance().setLong("last_time_update", System.currentTimeMillis());
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.pump();
        assertTrue(text(widgets.getViewFor(small), R.id.text_temperature).contains("°F"));

        // All removed, the notification off: the last provider's disable stops the minute tick.
        ((Map<?, ?>) ReflectionHelpers.getField(widgets, "widgetInfos")).clear();
        // The shadow manager's private widget map was emptied above so providers find no widgets
        // left; the disable intent then goes straight to one provider, and with the notification
        // off it must unregister the minute tick.
        new WeatherWidgetHourly().onReceive(host.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        host.pump();
        assertFalse(minuteTickRegistered());
    }

    @Test
    public void aNotificationWithDailyRowsReloadsTheDailyForecast() {
        AppPrefs.getInstance().setBoolean("enable_notification", true);
        // Position 2 is the notification style with daily rows, so a reload has to fetch the daily
        // data as well.
        AppPrefs.getInstance().setInt("notification_position", 2);
        start(WeatherService.ACTION_RELOAD_NOTIFICATION);
        host.waitUntil(() -> cached("home_hourly.json") && cached("home_daily.json"));
        File daily = new File(host.app.getCacheDir(), "home_daily.json");
        // Setting both files' times to 0 makes them look old, so the next reload must write the
        // daily file again and change its time.
        daily.setLastModified(0);
        new File(host.app.getCacheDir(), "home_current.json").setLastModified(0);
        start(WeatherService.ACTION_RELOAD_NOTIFICATION);
        host.waitUntil(() -> daily.lastModified() > 0);
    }

    @Test
    public void theMinuteTickReloadsStaleData() {
        AppPrefs.getInstance().setBoolean("enable_notification", true);
        start(null);
        host.app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        host.waitUntil(() -> cached("home_current.json"));
        // A last_time_update within 60 seconds of now shows that the tick started a fresh load
        // rather than only a redraw.
        assertTrue(System.currentTimeMillis() - AppPrefs.getInstance().getLong("last_time_update", 0) < 60000);
    }
}
