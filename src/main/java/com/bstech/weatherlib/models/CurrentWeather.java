package com.bstech.weatherlib.models;

/**
 * Current conditions of one location. Temperatures are in Celsius, distances in km, speeds in
 * km/h and pressure in mb, as the forecast service sends them.
 */
public class CurrentWeather {
    public int icon;
    public String description;
    public double temperature;
    /**
     * These hold the past 24 hours' range, not forecast values.
     */
    public double temperatureMin;
    public double temperatureMax;
    public int humidity;
    public double dewPoint;
    public double windSpeed;
    public String windDirection;
    public int cloudCover;
    public double pressure;
    public double visibility;
    public int uvIndex;
}
