/*
 * Callback interface through which a location's weather results arrive, one method per kind of
 * result, each paired with the location it belongs to.
 */
package app.weather.data.callback;

import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Receives the results of the weather stores, on the main thread.
 */
public interface WeatherListener {
    void onCurrentWeatherLoaded(CurrentWeather result, LocationModel locationModel);

    /**
     * The list keeps the order of the service's array.
     */
    void onHourlyWeatherLoaded(List<HourlyForecast> result, LocationModel locationModel);

    void onDailyWeatherLoaded(List<DailyForecast> result, LocationModel locationModel);
}
