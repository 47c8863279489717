/*
 * Tests the app's rules without the main screen: unit conversion and formatting driven by
 * preferences, the warning notification thresholds, alarm scheduling past midnight, trimming of
 * the cached daily forecast, saved-location round trips and unique names in the documents cache.
 * AppHost is built first so AppPrefs starts from a new instance, and each test sets only the
 * preferences it needs.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.NotificationHelper;
import com.dallavan.weather.util.UnitFormatter;
import com.dallavan.weather.util.UriFileHelper;
import com.dallavan.weather.util.WeatherUtils;

import java.io.File;
import java.io.FileWriter;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private AppHost host;
    private AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        prefs = AppPrefs.getInstance();
    }

    @Test
    public void unitsAreConvertedFromMetricAndTruncatedOrRounded() {
        // Inputs are Celsius and the default shows whole Fahrenheit degrees: 21.7 °C is 71.06 °F,
        // shown as 71, and -20.1 °C is -4.18 °F, shown as -4.
        assertEquals(71, UnitFormatter.toDisplayTemperature(21.7));
        assertEquals(-4, UnitFormatter.toDisplayTemperature(-20.1));
        prefs.setBoolean("is_celsius_unit", true);
        // In Celsius, -0.5 must show as 0, not -1.
        assertEquals(0, UnitFormatter.toDisplayTemperature(-0.5));
        // Wind input is in km/h: 36 gives 10.0 m/s with speed_unit 3 (36 / 3.6) and 19.4 knots
        // with speed_unit 4 (36 / 1.852 = 19.44), with one decimal.
        assertEquals("36.0 km/h", UnitFormatter.formatWindSpeed(36));
        prefs.setInt("speed_unit", 3);
        assertEquals("10.0 m/s", UnitFormatter.formatWindSpeed(36));
        prefs.setInt("speed_unit", 4);
        assertEquals("19.4 knots", UnitFormatter.formatWindSpeed(36));
        prefs.setInt("pressure_unit", 1);
        // Pressure input is in mb: 1013 × 0.02953 = 29.91 inHg, and 1013 × 0.75006 = 759.8 mmHg
        // with pressure_unit 4.
        assertEquals("29.9 inHg", UnitFormatter.formatPressure(1013));
        prefs.setInt("pressure_unit", 4);
        assertEquals("759.8 mmHg", UnitFormatter.formatPressure(1013));
        // Inputs are km and mm: by default 10 km shows as 6.2 mi (6.21) and 25.4 mm as 1.0 in,
        // while is_km_unit keeps kilometres.
        assertEquals("6.2 mi", UnitFormatter.formatDistance(10));
        assertEquals("1.0 in", UnitFormatter.formatPrecipitation(25.4));
        prefs.setBoolean("is_km_unit", true);
        assertEquals("10.0 km", UnitFormatter.formatDistance(10));
    }

    private String warning(double temperature, int rainProbability) {
        NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means a missing notification 321 afterwards belongs to this call alone.
        manager.cancelAll();
        CurrentWeather current = new CurrentWeather();
        current.temperature = temperature;
        HourlyForecast hour = new HourlyForecast();
        hour.rainProbability = rainProbability;
        new NotificationHelper(host.app).showWarningNotification(current, hour);
        Notification posted = shadowOf(manager).getNotification(321);
        return posted == null ? null : posted.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void warningsFireAtTheirThresholds() {
        // Umbrella fires at 50 percent but not 49, the coat at 16 but not 17, 0 adds the low line
        // and 35 the high one; several lines join with a newline.
        assertEquals("Take an umbrella today.\nRain probability 50%", warning(17, 50));
        assertNull(warning(17, 49));
        assertEquals("Wear a coat today.", warning(16, 0));
        assertEquals("Wear a coat today.\nLow temperature today.", warning(0, 0));
        assertEquals("High temperature today.", warning(35, 0));
        prefs.setBoolean("enable_high_temp", false);
        // With enable_high_temp off, 40 posts nothing, so the high warning can be switched off on
        // its own.
        assertNull(warning(40, 0));
    }

    @Test
    public void anAlarmHourPastMidnightRollsIntoTomorrow() {
        // An hour of 31 is expected to land at 7 tomorrow (31 − 24), with 7 stored in
        // alarm_time_of_day.
        AlarmReceiver.scheduleAlarm(host.app, 31);
        AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Tomorrow is worked out with add, so a year end rolls over to day 1 on both sides of the
        // comparison.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, prefs.getInt("alarm_time_of_day", -1));
    }

    @Test
    public void theDailyForecastStartsTodayAndHoldsFiveDays() throws Exception {
        // Seven days from yesterday in UTC, each at 07:00, with a maximum of 20 and a minimum
        // equal to the day's index, 0 to 6.
        StringBuilder json = new StringBuilder("{\"DailyForecasts\":[");
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(1);
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            json.append(i == 0 ? "" : ",").append(String.format(
                    "{\"Date\":\"%sT07:00:00+00:00\",\"EpochDate\":%d,\"Temperature\":{\"Minimum\":{\"Value\":%d},"
                            + "\"Maximum\":{\"Value\":20}},\"Day\":{\"Icon\":1,\"IconPhrase\":\"Sunny\"},"
                            + "\"Night\":{\"Icon\":33,\"IconPhrase\":\"Clear\"}}",
                    day, day.atTime(7, 0).toEpochSecond(ZoneOffset.UTC), i));
        }
        try (FileWriter out = new FileWriter(new File(host.app.getCacheDir(), "home_daily.json"))) {
            out.write(json.append("]}").toString());
        }
        List<DailyForecast> days = app.weather.net.WeatherUtils.loadDailyForecasts(host.app);
        // Yesterday must be dropped and five days kept: the first has minimum 1, today, and the
        // last has minimum 5, so the seventh day is cut.
        assertEquals(5, days.size());
        assertEquals(1, (int) days.get(0).temperatureMin);
        assertEquals(5, (int) days.get(4).temperatureMin);
    }

    @Test
    public void aSavedLocationReadsBackAsItWasWritten() throws Exception {
        LocationModel paris = new LocationModel();
        paris.setKey("1002");
        paris.name = "Paris, France";
        paris.setId("1700000000000");
        // A JSON round trip must keep the key, name and id.
        LocationModel read = WeatherUtils.locationFromJson(WeatherUtils.locationToJson(paris));
        assertEquals("1002", read.getKey());
        assertEquals("Paris, France", read.name);
        assertEquals("1700000000000", read.getId());
        try (FileWriter out = new FileWriter(new File(host.app.getFilesDir(), "location_list.json"))) {
            // The second entry holds only a location_key, and loading is expected to drop it,
            // leaving one place.
            out.write("[" + WeatherUtils.locationToJson(paris) + ",{\"location_key\":\"1003\"}]");
        }
        List<LocationModel> saved = WeatherUtils.loadLocationList(host.app);
        assertEquals(1, saved.size());
        assertEquals("Paris, France", saved.get(0).name);
    }

    @Test
    public void aCopiedFileGetsAFreeNameInsideItsFolder() {
        File folder = UriFileHelper.getDocumentsCacheDir(host.app);
        assertEquals("photo.jpg", UriFileHelper.createUniqueFile("photo.jpg", folder).getName());
        // Each call must take the name, since repeats get (1) and then (2) before the extension.
        assertEquals("photo(1).jpg", UriFileHelper.createUniqueFile("photo.jpg", folder).getName());
        assertEquals("photo(2).jpg", UriFileHelper.createUniqueFile("photo.jpg", folder).getName());
        // A name leading out of the folder with .. and a null name both give null.
        assertNull(UriFileHelper.createUniqueFile("../escape.jpg", folder));
        assertNull(UriFileHelper.createUniqueFile(null, folder));
    }
}
