/*
 * Exercises the weather loader and the three stores for current, hourly and daily data while the
 * network is reachable. It then cuts the network off to check what comes back from the cache.
 * Store results arrive through a WeatherListener that only records them in three fields. loadAll
 * clears those fields, asks each store to save the location, and waits until all three are filled
 * again. goOffline points the HTTP proxy port at a closed port, and the last test relaunches the
 * main screen that way with no active network.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import app.weather.data.callback.CallbackRegistry;
import app.weather.data.callback.WeatherListener;
import app.weather.loader.CurrentWeatherStore;
import app.weather.loader.DailyWeatherStore;
import app.weather.loader.HourlyWeatherStore;
import app.weather.loader.WeatherLoader;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.dallavan.weather.ui.MainActivity;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    private CurrentWeather current;
    private List<HourlyForecast> hours;
    private List<DailyForecast> days;
    /**
     * Registered with CallbackRegistry under a location id; each callback overwrites its field,
     * and loadAll takes a non-null field as the sign that a result arrived.
     */
    private final WeatherListener listener = new WeatherListener() {
        @Override
        public void onCurrentWeatherLoaded(CurrentWeather result, LocationModel location) {
            current = result;
        }

        @Override
        public void onHourlyWeatherLoaded(List<HourlyForecast> result, LocationModel location) {
            hours = result;
        }

        @Override
        public void onDailyWeatherLoaded(List<DailyForecast> result, LocationModel location) {
            days = result;
        }
    };

    private void loadAll(AppHost host, LocationModel location) {
        // Cleared first so that a result left from an earlier call cannot satisfy the wait below.
        current = null;
        hours = null;
        days = null;
        CurrentWeatherStore.save(host.app, location);
        HourlyWeatherStore.save(host.app, location, "en");
        DailyWeatherStore.save(host.app, location, "en");
        host.waitUntil(() -> current != null && hours != null && days != null);
    }

    private static void goOffline() throws Exception {
        // Port 0 lets the system choose a free port, and the socket closes when the try block
        // ends, so the property names a port with nothing listening; the property stays set after
        // the method returns.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @Test
    public void aPositionGetsItsKeyNameAndZone() throws Exception {
        AppHost host = new AppHost();
        LocationModel[] found = new LocationModel[1];
        WeatherLoader.load(host.app, new LocationModel(48.9, 2.4), new WeatherLoader.WeatherLoadCallback() {
            @Override
            public void onSuccess(LocationModel location) {
                found[0] = location;
            }

            @Override
            public void onError() {
            }
        });
        // The loader answers asynchronously, so the one-element array carries the result out of
        // the anonymous callback.
        host.waitUntil(() -> found[0] != null);
        // For these coordinates the test expects key 1002 and the name Paris, France.
        assertEquals("1002", found[0].getKey());
        assertEquals("Paris, France", found[0].name);

        boolean[] failed = new boolean[1];
        goOffline();
        WeatherLoader.load(host.app, new LocationModel(48.9, 2.4), new WeatherLoader.WeatherLoadCallback() {
            @Override
            public void onSuccess(LocationModel location) {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        // Offline, the same lookup reports through onError instead of onSuccess.
        host.waitUntil(() -> failed[0]);
    }

    @Test
    public void storesCacheEachAnswerUnderTheKeyAndReadItBackOffline() throws Exception {
        AppHost host = new AppHost();
        LocationModel paris = new LocationModel();
        paris.setKey("1002");
        paris.setId("saved");
        paris.setType(1);
        // Registered under the same id, saved, as the location above, so that the stores' results
        // for it reach this listener.
        CallbackRegistry.getInstance().register(listener, "saved");
        loadAll(host, paris);
        for (String kind : new String[]{"current", "hourly", "daily"}) {
            assertTrue(new File(host.app.getCacheDir(), "1002_" + kind + ".json").exists());
        }
        assertEquals(12, hours.size());
        assertEquals(5, days.size());
        // A location with its own key caches under that key, not under the home_ prefix used for
        // the current place.
        assertFalse(new File(host.app.getCacheDir(), "home_current.json").exists());
        double temperature = current.temperature;
        long firstDay = days.get(0).time;
        goOffline();
        loadAll(host, paris);
        // Offline, the second load must deliver the same values, read back from the files written
        // above.
        assertEquals(temperature, current.temperature, 0);
        assertEquals(firstDay, days.get(0).time);
    }

    @Test
    public void offlineTheNextLaunchShowsTheCachedWeatherOfTheHomeLocation() throws Exception {
        MainActivity main = new AppHost().openMainScreen();
        String temperature = text(main, R.id.text_temperature);
        String conditions = text(main, R.id.text_weather);
        AppHost host = new AppHost();
        goOffline();
        // A null active network means the app sees no connection at all, in addition to the closed
        // proxy port.
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity again = host.launch();
        // Waits for a non-empty temperature because the cached weather can be shown after launch
        // returns.
        host.waitUntil(() -> text(again, R.id.text_temperature).length() > 0);
        assertEquals(temperature, text(again, R.id.text_temperature));
        assertEquals(conditions, text(again, R.id.text_weather));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
