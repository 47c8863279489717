/*
 * Wraps one private SharedPreferences file, "weather_pref", behind a lazily created shared
 * instance and exposes typed get and set calls keyed by the string constants declared below. Every
 * setter opens its own editor and commits with apply(), which updates the in-memory map at once
 * and writes to disk asynchronously. Getters return the caller's default when a key has never been
 * written, which is how units and warning thresholds get their first-run values.
 */
package com.dallavan.weather.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallavan.weather.MyApplication;

public class AppPrefs {

	private static final String PREF_FILE_NAME = "weather_pref";

    private static AppPrefs instance;

    /**
     * Synchronized so two threads calling this for the first time cannot each construct an
     * instance. The constructor is still public, so direct construction elsewhere yields a
     * separate wrapper over the same preference file name.
     */
    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Assigned once in the constructor and never reassigned; every accessor reads and writes
     * through it.
     */
    private SharedPreferences prefs;

    /**
     * These strings are the identifiers stored on disk, so renaming a value orphans data already
     * saved under the old string.
     */
    public static final String KEY_FIRST_LAUNCH_APP = "first_launch_app";
    public static final String KEY_REQUEST_ENABLE_GPS = "request_enable_gps";
    public static final String KEY_ENABLE_NOTIFICATION = "enable_notification";
    public static final String KEY_ENABLE_UMBRELLA = "enable_umbrella";
    public static final String KEY_VALUE_UMBRELLA= "value_umbrella";
    public static final String KEY_IS_CELSIUS_UNIT = "is_celsius_unit";
    public static final String KEY_IS_24H_FORMAT = "is_24h_format";
    public static final String KEY_IS_KM_UNIT = "is_km_unit";
    public static final String KEY_SPEED_UNIT = "speed_unit";
    public static final String KEY_PRESSURE_UNIT = "pressure_unit";
    public static final String KEY_IS_MM_UNIT = "is_mm_unit";
    public static final String KEY_CUR_LOCATION_NAME = "cur_location_name";
    public static final String KEY_CUR_CITY_NAME = "cur_city_name";
    public static final String KEY_HOME_LOCATION_MODEL = "home_location_model";
    public static final String KEY_LAST_TIME_GET_HOME_LOCATION = "last_time_get_home_location";
    public static final String KEY_SETUP_UNIT_VALUE = "setup_unit_value";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_WALLPAPER_NUMBER = "wallpaper_number";
    public static final String KEY_LAST_INTERVAL_TIME= "last_interval_time";
    public static final String KEY_DISPLAY_COUNT= "display_count";
    public static final String KEY_IS_PREMIUM= "is_premium";
    public static final String KEY_LAST_TIME_UPDATE = "last_time_update";
    public static final String KEY_DEFAULT_LOCATION_POSITION = "default_location_position";
    public static final String KEY_DEFAULT_LOCATION_MODEL = "default_location_model";
    public static final String KEY_NOTIFICATION_POSITION = "notification_position";
    public static final String KEY_ENABLE_WARNING_NOTIFICATION = "enable_warning_notification";
    public static final String KEY_ENABLE_COAT = "enable_coat";
    public static final String KEY_VALUE_COAT_TEMP = "value_coat_temp";
    public static final String KEY_ENABLE_LOW_TEMP = "enable_low_temp";
    public static final String KEY_VALUE_LOW_TEMP = "value_low_temp";
    public static final String KEY_ENABLE_HIGH_TEMP = "enable_high_temp";
    public static final String KEY_VALUE_HIGH_TEMP = "value_high_temp";
    public static final String KEY_ENABLE_NOTIFICATION_RINGTONE = "enable_notification_ringtone";
    public static final String KEY_ENABLE_NOTIFICATION_VIBRATE = "enable_notification_vibrate";

    //----------- notify warning service ----------
    public static final String KEY_WARNING_TIME_OF_DAY = "warning_time_of_day";
    public static final String KEY_WARNING_TIME_REPEAT = "warning_time_repeat";
    public static final String KEY_ALARM_TIME_OF_DAY = "alarm_time_of_day";

    public static final String KEY_TIME_NOTIFY_WARNING = "time_notify_warning";

    public static final String KEY_NEW_WARNING_FEATURE = "new_warning_feature";
    public static final String KEY_NEW_WIDGETS_FEATURE = "new_widgets_feature";
    public static final String KEY_LAUNCH_APP_COUNT = "launch_app_count";

    /**
     * Requires MyApplication.getInstance() to return a usable context, so the first getInstance()
     * call must come after that application object exists. MODE_PRIVATE keeps the file readable
     * only by this app.
     */
    public AppPrefs() {
        prefs = MyApplication.getInstance().getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each setter starts a new edit, so calling several in a row performs several separate apply()
     * operations rather than one batch. Writing a key with one type and reading it with another
     * typed getter throws ClassCastException.
     */
    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Reads come from the in-memory copy, so a value just set through apply() is visible here
     * immediately, even before it reaches disk.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * A null default passes through unchanged, so callers get null when the key is absent and no
     * fallback was given.
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
