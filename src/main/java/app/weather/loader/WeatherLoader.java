/*
 * Resolves a position to the forecast service's location on the worker pool, then reports back on
 * the main executor. The caller's LocationModel is changed in place, from a background thread, and
 * that same object is handed to onSuccess. By then its key is ready for the weather stores.
 */
package app.weather.loader;

import android.content.Context;
import android.text.TextUtils;

import app.weather.net.WeatherUtils;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;
import weather.executor.TaskExecutors;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the forecast service's location for a position: gives the model its key, its zone and,
 * when it has none yet, its name ("City, Country"). The callback runs on the main thread.
 */
public class WeatherLoader {

    public interface WeatherLoadCallback {
        void onSuccess(LocationModel location);

        void onError();
    }

    public static void load(Context context, LocationModel location, WeatherLoadCallback callback) {
        String url = context.getString(R.string.url_geoposition_search,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                CachedRequest.API_KEY, WeatherUtils.getLanguageCode(context));
        Executor mainExecutor = TaskExecutors.getInstance().getMainExecutor();
        TaskExecutors.getInstance().getPrimaryPool().submit(() -> {
            try {
                JSONObject obj = new JSONObject(WeatherUtils.fetchUrl(url));
                location.setKey(obj.getString("Key"));
                location.setTimeZone(obj.getJSONObject("TimeZone").getString("Name"));
                // A name already set is kept; only a null or empty name is replaced.
                if (TextUtils.isEmpty(location.name)) {
                    location.name = obj.getString("LocalizedName") + ", "
                            + obj.getJSONObject("Country").getString("LocalizedName");
                }
                mainExecutor.execute(() -> callback.onSuccess(location));
            } catch (JSONException e) {
                e.printStackTrace();
                mainExecutor.execute(callback::onError);
            }
        });
    }
}
