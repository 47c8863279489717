package com.bstech.weatherlib.models;

import java.io.Serializable;

/**
 * Forecast for one day. time, sunRise and sunSet are in epoch seconds; date carries the location's
 * offset, from which the zone is read.
 */
public class DailyForecast implements Serializable {
    public long time;
    /**
     * Kept exactly as the service writes it, because the zone is read from its offset;
     * reformatting it loses the zone.
     */
    public String date;
    public double temperatureMin;
    public double temperatureMax;
    public int icon;
    public String summary;
    /**
     * Only the icon and the phrase describe the night; every other field is for the daytime.
     */
    public int nightIcon;
    public String nightIconPhrase;
    public long sunRise;
    public long sunSet;
    public String moonPhase;
    public double precipitation;
    public String windDirection;
    public double windSpeed;
    public int cloudCover;
    public int rainProbability;
    public int snowProbability;
    public int thunderstormProbability;
}
