package app.weather.loader;

import android.content.Context;

import app.weather.data.callback.CallbackRegistry;
import app.weather.data.callback.WeatherListener;
import app.weather.net.WeatherUtils;
import com.bstech.weatherlib.models.LocationModel;
import weather.executor.TaskExecutors;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

/**
 * One request of the forecast service for a location: the raw answer is kept as the location's
 * cache file (home_* for the home location, type 0, else <key>_*), parsed, and handed on the main
 * thread to the listener registered under the location's id. When the service can't be reached,
 * the cached answer is read instead.
 */
final class CachedRequest {
    static final String API_KEY = "API_KEY_PLACEHOLDER";

    interface Parser<T> {
        T parse(String response) throws JSONException;
    }

    interface Delivery<T> {
        void deliver(WeatherListener listener, T result, LocationModel location);
    }

    static <T> void run(Context context, LocationModel location, String url, String suffix,
                        Parser<T> parser, Delivery<T> delivery) {
        // Every type-0 model shares one set of home_* files whatever its key, so a new home
        // location overwrites the old one's cache. For other locations a null key gives files
        // named null_*.
        String prefix = location.getType() == 0 ? "home" : location.getKey();
        File file = new File(WeatherUtils.getCacheDirPath(context), prefix + suffix);
        TaskExecutors.getInstance().getPrimaryPool().submit(() -> {
            try {
                String response = WeatherUtils.fetchUrl(url);
                // An answer of one character or less counts as no answer: the cached file is used
                // instead, and with no cache nothing is delivered.
                if (response.length() > 1) {
                    // The answer is written before it is parsed, so an answer that fails to parse
                    // still replaces the cache.
                    WeatherUtils.writeFile(response, file.getAbsolutePath());
                } else if (file.exists()) {
                    response = WeatherUtils.readFile(file.getAbsolutePath());
                } else {
                    return;
                }
                T result = parser.parse(response);
                TaskExecutors.getInstance().getMainExecutor().execute(() -> {
                    // The listener is looked up when the result arrives, not when the request
                    // starts, so a listener registered or removed meanwhile is the one that
                    // counts.
                    WeatherListener listener = CallbackRegistry.getInstance().get(location.getId());
                    if (listener != null) {
                        delivery.deliver(listener, result, location);
                    }
                });
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
