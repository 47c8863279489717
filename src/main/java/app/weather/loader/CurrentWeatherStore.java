/*
 * Fetches a location's current conditions, caches the raw answer and hands a parsed CurrentWeather
 * to the location's listener. save builds the request URL from a string resource filled with the
 * location's key, the API key and the device language. It then leaves fetching, cache fallback,
 * parsing and main-thread delivery to CachedRequest.run, passing parse as the parser.
 */
package app.weather.loader;

import android.content.Context;

import app.weather.data.callback.WeatherListener;
import app.weather.net.WeatherUtils;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Current conditions of a location, kept in the *_current.json cache file.
 */
public class CurrentWeatherStore {

    public static void save(Context context, LocationModel location) {
        // The key comes from WeatherLoader.load, so that has to have run for this location first.
        String url = context.getString(R.string.url_current_conditions, location.getKey(),
                CachedRequest.API_KEY, WeatherUtils.getLanguageCode(context));
        CachedRequest.run(context, location, url, "_current.json", CurrentWeatherStore::parse,
                WeatherListener::onCurrentWeatherLoaded);
    }

    static CurrentWeather parse(String response) throws JSONException {
        // The answer is an array and only its first element is read; an empty array or any missing
        // field throws JSONException, which CachedRequest catches, so nothing is delivered.
        JSONObject obj = new JSONArray(response).getJSONObject(0);
        CurrentWeather weather = new CurrentWeather();
        weather.icon = obj.getInt("WeatherIcon");
        weather.description = obj.getString("WeatherText");
        weather.temperature = WeatherUtils.getMetricValue(obj, "Temperature");
        weather.humidity = obj.getInt("RelativeHumidity");
        weather.dewPoint = WeatherUtils.getMetricValue(obj, "DewPoint");
        JSONObject wind = obj.getJSONObject("Wind");
        weather.windSpeed = WeatherUtils.getMetricValue(wind, "Speed");
        weather.windDirection = wind.getJSONObject("Direction").getString("Localized");
        weather.cloudCover = obj.getInt("CloudCover");
        weather.pressure = WeatherUtils.getMetricValue(obj, "Pressure");
        weather.visibility = WeatherUtils.getMetricValue(obj, "Visibility");
        weather.uvIndex = obj.getInt("UVIndex");
        // Min and max come from the past 24 hours' range, not from a forecast for today.
        JSONObject range = obj.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
        weather.temperatureMin = WeatherUtils.getMetricValue(range, "Minimum");
        weather.temperatureMax = WeatherUtils.getMetricValue(range, "Maximum");
        return weather;
    }
}
