/*
 * Fetches the hourly forecast for a location in the caller's language, caches it as the location's
 * _hourly.json file and delivers the parsed hours to its listener through CachedRequest.run. The
 * inline parser walks the top-level array and calls parse for each element, keeping array order.
 * parse is public, so a single hour object can also be read on its own.
 */
package app.weather.loader;

import android.content.Context;

import app.weather.data.callback.WeatherListener;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coming hours of a location, kept in the *_hourly.json cache file.
 */
public class HourlyWeatherStore {

    public static void save(Context context, LocationModel location, String language) {
        String url = context.getString(R.string.url_hourly_forecast, location.getKey(),
                CachedRequest.API_KEY, language);
        CachedRequest.run(context, location, url, "_hourly.json", response -> {
            // The whole answer is a JSON array; one bad element throws out of the lambda and drops
            // the whole list, since delivery happens only after parsing returns.
            JSONArray array = new JSONArray(response);
            List<HourlyForecast> hours = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                hours.add(parse(array.getJSONObject(i)));
            }
            return hours;
        }, WeatherListener::onHourlyWeatherLoaded);
    }

    /**
     * An hour at midnight, in the zone its date is written in, starts a new day.
     */
    public static HourlyForecast parse(JSONObject obj) throws JSONException {
        HourlyForecast hour = new HourlyForecast();
        hour.date = obj.getString("DateTime");
        hour.time = obj.getLong("EpochDateTime");
        // Index 11 is the first hour digit of a date such as 2026-12-13T00:00:00+01:00, so this is
        // true only for the 00 hour; a date shorter than 13 characters gives false.
        hour.newDay = hour.date.startsWith("00", 11);
        hour.icon = obj.getInt("WeatherIcon");
        hour.summary = obj.getString("IconPhrase");
        hour.temperature = obj.getJSONObject("Temperature").getDouble("Value");
        hour.precipitation = obj.getJSONObject("TotalLiquid").getDouble("Value");
        hour.humidity = obj.getInt("RelativeHumidity");
        hour.dewPoint = obj.getJSONObject("DewPoint").getDouble("Value");
        hour.visibility = obj.getJSONObject("Visibility").getDouble("Value");
        JSONObject wind = obj.getJSONObject("Wind");
        hour.windSpeed = wind.getJSONObject("Speed").getDouble("Value");
        hour.windDirection = wind.getJSONObject("Direction").getString("Localized");
        hour.uvIndex = obj.getInt("UVIndex");
        hour.cloudCover = obj.getInt("CloudCover");
        hour.rainProbability = obj.getInt("RainProbability");
        hour.snowProbability = obj.getInt("SnowProbability");
        return hour;
    }
}
