package com.dallavan.weather;

import android.app.Application;

import app.weather.net.WeatherUtils;
import com.dallavan.weather.util.AppPrefs;

/**
 * The app class. isPremium starts from the stored purchase and is set again when billing reports
 * the remove-ads product; language is the forecast service's language for this device.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * These keep their defaults, false and "en", until onCreate runs. Anything reading them
     * earlier sees those values.
     */
    public static boolean isPremium = false;
    public static String language = "en";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        isPremium = AppPrefs.getInstance().getBoolean("is_premium", false);
        language = WeatherUtils.getLanguageCode(this);
    }
}
