package com.bstech.weatherlib.models;

import java.io.Serializable;

/**
 * Forecast for one hour. time is in epoch seconds; date is the same instant as the service writes
 * it, with the location's offset (2026-12-13T07:00:00+01:00).
 */
public class HourlyForecast implements Serializable {
    public long time;
    public String date;
    /**
     * True when the hour in date is 00, i.e. the first hour of a day in the location's zone. Set
     * by HourlyWeatherStore.parse.
     */
    public boolean newDay;
    public int icon;
    public String summary;
    public double temperature;
    public double precipitation;
    public int humidity;
    public double dewPoint;
    public double visibility;
    public String windDirection;
    public double windSpeed;
    public int uvIndex;
    public int cloudCover;
    public int rainProbability;
    public int snowProbability;
}
