/*
 * Searches for places by free text on a background pool thread and hands the parsed matches to
 * whatever LocationCallback the CallbackRegistry holds at that moment. Both search methods
 * URL-encode the query and build the request URL from a string resource and an API key. The
 * localized variant also adds the language code from WeatherUtils.getLanguageCode. Either one
 * fetches with WeatherUtils.fetchUrl and passes any usable body to parseLocations. The callback
 * runs on the pool thread, not the main thread. It gets the original unencoded query and a flag
 * telling which endpoint was used.
 */
package app.weather.loader;

import android.content.Context;
import android.net.Uri;

import app.weather.data.callback.CallbackRegistry;
import weather.executor.TaskExecutors;
import app.weather.net.WeatherUtils;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSearch {
    public interface LocationCallback {
        void onLocationsLoaded(List<LocationModel> locations, String query, boolean english);
    }

    public static void searchLocationsEn(Context context, String query) {
        // Spaces and every reserved character are escaped, so the text stays one query value.
        final String encodedQuery = Uri.encode(query);
        TaskExecutors.getInstance().getPrimaryPool().submit(new Runnable() {
            public void run() {
                String apiKey = "API_KEY_PLACEHOLDER";
                String response = WeatherUtils.fetchUrl(context.getString(R.string.url_autocomplete_search_by_en, encodedQuery, apiKey));
                // fetchUrl returns an empty string when the connection fails before any data is
                // read, so this check drops failed requests; a one-character body is skipped too.
                if (response != null && response.length() > 1) {
                    parseLocations(response, query, true);
                }
            }
        });
    }

    public static void searchLocations(Context context, String query) {
        final String encodedQuery = Uri.encode(query);
        TaskExecutors.getInstance().getPrimaryPool().submit(new Runnable() {
            public void run() {
                String apiKey = "API_KEY_PLACEHOLDER";
                String response = WeatherUtils.fetchUrl(context.getString(R.string.url_autocomplete_search, encodedQuery, apiKey, WeatherUtils.getLanguageCode(context)));
                if (response != null && response.length() > 1) {
                    parseLocations(response, query, false);
                }
            }
        });
    }

    /**
     * Each array element needs Key, LocalizedName and Country.LocalizedName; one missing field
     * throws JSONException, which abandons the whole list so the callback is not called at all. A
     * name is built as city then country, so "Paris" and "France" give "Paris, France". The result
     * is always false.
     */
    private static boolean parseLocations(String resp, String query, boolean english) {
        try {
            List<LocationModel> locations = new ArrayList();
            JSONArray jsonArray = new JSONArray(resp);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                LocationModel model = new LocationModel();
                model.setKey(obj.getString("Key"));
                model.name = obj.getString("LocalizedName") + ", " + obj.getJSONObject("Country").getString("LocalizedName");
                locations.add(model);
            }
            // The callback is read only after parsing, so the one registered when the response
            // arrives is the one that gets it.
            LocationCallback callback = CallbackRegistry.getInstance().getLocationCallback();
            if (callback != null) {
                callback.onLocationsLoaded(locations, query, english);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
