/*
 * Fetches the daily forecast for a location in the caller's language, caches the raw answer as the
 * location's _daily.json file and delivers the parsed days to the location's listener through
 * CachedRequest.run. parse turns the service's DailyForecasts array into one DailyForecast per
 * element, in array order. It reads most fields from the Day object and only the night icon and
 * phrase from the Night object.
 */
package app.weather.loader;

import android.content.Context;

import app.weather.data.callback.WeatherListener;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coming days of a location, kept in the *_daily.json cache file.
 */
public class DailyWeatherStore {

    public static void save(Context context, LocationModel location, String language) {
        // Unlike CurrentWeatherStore, the language is passed in rather than read from the device
        // here, so the caller chooses it, for example MyApplication.language.
        String url = context.getString(R.string.url_daily_forecast, location.getKey(),
                CachedRequest.API_KEY, language);
        CachedRequest.run(context, location, url, "_daily.json", DailyWeatherStore::parse,
                WeatherListener::onDailyWeatherLoaded);
    }

    static List<DailyForecast> parse(String response) throws JSONException {
        // The answer is an object, not an array; a missing DailyForecasts key throws JSONException
        // and nothing is delivered, while an empty array yields an empty list that is still
        // delivered.
        JSONArray array = new JSONObject(response).getJSONArray("DailyForecasts");
        List<DailyForecast> days = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            DailyForecast day = new DailyForecast();
            day.date = obj.getString("Date");
            day.time = obj.getLong("EpochDate");
            JSONObject sun = obj.getJSONObject("Sun");
            day.sunRise = sun.getLong("EpochRise");
            day.sunSet = sun.getLong("EpochSet");
            day.moonPhase = obj.getJSONObject("Moon").getString("Phase");
            JSONObject temperature = obj.getJSONObject("Temperature");
            day.temperatureMin = temperature.getJSONObject("Minimum").getDouble("Value");
            day.temperatureMax = temperature.getJSONObject("Maximum").getDouble("Value");
            JSONObject daytime = obj.getJSONObject("Day");
            day.icon = daytime.getInt("Icon");
            day.summary = daytime.getString("IconPhrase");
            day.rainProbability = daytime.getInt("RainProbability");
            day.snowProbability = daytime.getInt("SnowProbability");
            day.thunderstormProbability = daytime.getInt("ThunderstormProbability");
            day.cloudCover = daytime.getInt("CloudCover");
            // Precipitation is the daytime total only; night amounts are not read.
            day.precipitation = daytime.getJSONObject("TotalLiquid").getDouble("Value");
            JSONObject wind = daytime.getJSONObject("Wind");
            day.windSpeed = wind.getJSONObject("Speed").getDouble("Value");
            day.windDirection = wind.getJSONObject("Direction").getString("Localized");
            JSONObject night = obj.getJSONObject("Night");
            day.nightIcon = night.getInt("Icon");
            day.nightIconPhrase = night.getString("IconPhrase");
            days.add(day);
        }
        return days;
    }
}
