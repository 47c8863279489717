/*
 * Shared helpers for the loaders: plain HTTP fetching, file reading and writing, language
 * selection, Joda-Time zone formatting and parsing of cached forecasts. The load methods read
 * home_current.json, home_daily.json and home_hourly.json from the app cache directory. They turn
 * them into CurrentWeather, DailyForecast and HourlyForecast models and return null when a file is
 * absent or any needed field cannot be parsed. getLanguageCode stores its choice in shared
 * preferences so later calls can skip the locale scan. The time helpers take zone IDs, such as
 * those parseZoneId takes from a forecast's date string.
 */
package app.weather.net;

import android.content.Context;
import android.content.SharedPreferences;

import app.weather.loader.HourlyWeatherStore;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils {
    /**
     * Looks up a drawable named "svg_" or "wc_" plus the icon number, so icon 7 with svg false
     * finds wc_7. getIdentifier returns 0 for a name that does not exist, and that 0 is returned
     * as is; the wc_1 default survives only if the lookup throws.
     */
    public static int getIconResId(Context context, int weatherIcon, boolean svg) {
        int resId = R.drawable.wc_1;
        try {
            if (svg) {
                resId = context.getResources().getIdentifier("svg_" + weatherIcon, "drawable", context.getPackageName());
            } else {
                resId = context.getResources().getIdentifier("wc_" + weatherIcon, "drawable", context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * Reads the whole file into a string in chunks of up to 3000 characters using the platform
     * default charset; a missing file throws FileNotFoundException to the caller.
     */
    public static String readFile(String path) throws IOException {
        int DEFAULT_BUFFER_SIZE = 3000;
        FileInputStream fileInputStream = new FileInputStream(new File(path));
        StringBuilder out = new StringBuilder();
        InputStreamReader reader = new InputStreamReader(fileInputStream);
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        while (true) {
            int rsz = reader.read(buffer);
            if (rsz == -1) {
                reader.close();
                return out.toString();
            }
            out.append(buffer, 0, rsz);
        }
    }

    /**
     * Gives the epoch milliseconds of the start of the current day in zone tz; an unknown zone ID
     * makes DateTimeZone.forID throw IllegalArgumentException.
     */
    public static long getMidnightMillis(String tz) {
        return new DateTime().withZone(DateTimeZone.forID(tz)).withTimeAtStartOfDay().getMillis();
    }

    /**
     * The first string is the weekday abbreviation, a dot, then month/day/year; the second is the
     * 24-hour time. If tz is not a valid zone ID, dt keeps the device's default zone, so both
     * strings are still filled.
     */
    public static String[] getZoneDateAndTime(String tz) {
        DateTime dt = new DateTime();
        String[] ret = new String[2];
        try {
            dt = dt.withZone(DateTimeZone.forID(tz));
            ret[0] = dt.toString("EEE.MM/dd/yyyy");
            ret[1] = dt.toString("HH:mm");
        } catch (Exception e) {
            ret[0] = dt.toString("EEE.MM/dd/yyyy");
            ret[1] = dt.toString("HH:mm");
        }
        return ret;
    }

    public static String getLanguageCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.bstech.weatherlib.PREF", Context.MODE_PRIVATE);
        String langCode = preferences.getString("com.bstech.weatherlib.PREF_KEY_LANG_SP", null);
        // A stored code is reused only while the device language still starts with it; after the
        // language changes, the scan below runs again and overwrites the stored value.
        if (langCode != null && Locale.getDefault().getLanguage().startsWith(langCode)) {
            return langCode;
        }
        String lang = Locale.getDefault().getLanguage();
        // The first supported code that is a prefix of the locale language wins, so the order of
        // LanguageCodes.supportedLanguages decides between overlapping codes.
        int i = 0;
        while (true) {
            String[] languages = LanguageCodes.supportedLanguages;
            if (i >= languages.length) {
                break;
            } else if (lang.startsWith(languages[i])) {
                preferences.edit().putString("com.bstech.weatherlib.PREF_KEY_LANG_SP", LanguageCodes.supportedLanguages[i]).apply();
                return LanguageCodes.supportedLanguages[i];
            } else {
                i++;
            }
        }
        // Locale may report the legacy codes for Indonesian and Hebrew.
        if (lang.startsWith("in")) {
            preferences.edit().putString("com.bstech.weatherlib.PREF_KEY_LANG_SP", "id").apply();
            return "id";
        } else if (lang.startsWith("iw")) {
            preferences.edit().putString("com.bstech.weatherlib.PREF_KEY_LANG_SP", "he").apply();
            return "he";
        } else {
            // Any language with no match falls back to "en", and that fallback is stored like a
            // real match.
            preferences.edit().putString("com.bstech.weatherlib.PREF_KEY_LANG_SP", "en").apply();
            return "en";
        }
    }

    /**
     * Walks the cached DailyForecasts array and keeps at most 5 entries, skipping days that began
     * before today. If the first entry is yesterday, it is skipped and entries two to six are
     * kept. A missing field in any visited entry returns null rather than a partial list.
     */
    public static List<DailyForecast> loadDailyForecasts(Context context) {
        try {
            File file = new File(getCacheDirPath(context), "home_daily.json");
            if (!file.exists()) {
                return null;
            }
            String resp = readFile(file.getAbsolutePath());
            JSONArray dailyForecastArr = new JSONObject(resp).getJSONArray("DailyForecasts");
            List<DailyForecast> forecasts = new ArrayList();
            int i = 0;
            while (i < dailyForecastArr.length() && forecasts.size() != 5) {
                JSONObject dailyForecastObj = dailyForecastArr.getJSONObject(i);
                DailyForecast forecast = new DailyForecast();
                forecast.date = dailyForecastObj.getString("Date");
                forecast.time = dailyForecastObj.getLong("EpochDate");
                // EpochDate is in seconds while getMidnightMillis returns milliseconds, hence the
                // division by 1000. The zone comes from the offset in that day's own Date string,
                // so "today" is judged in the forecast location's offset, not the device's.
                if (forecast.time >= (getMidnightMillis(parseZoneId(forecast.date)) / 1000)) {
                    forecast.temperatureMin = dailyForecastObj.getJSONObject("Temperature").getJSONObject("Minimum").getDouble("Value");
                    forecast.temperatureMax = dailyForecastObj.getJSONObject("Temperature").getJSONObject("Maximum").getDouble("Value");
                    JSONObject daytime = dailyForecastObj.getJSONObject("Day");
                    forecast.icon = daytime.getInt("Icon");
                    forecast.summary = daytime.getString("IconPhrase");
                    JSONObject night = dailyForecastObj.getJSONObject("Night");
                    forecast.nightIcon = night.getInt("Icon");
                    forecast.nightIconPhrase = night.getString("IconPhrase");
                    forecasts.add(forecast);
                }
                i++;
            }
            return forecasts;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Takes exactly the first five array entries, each parsed by HourlyWeatherStore.parse. A file
     * with fewer than five makes getJSONObject throw, so null is returned instead of a shorter
     * list.
     */
    public static List<HourlyForecast> loadHourlyForecasts(Context context) {
        try {
            File file = new File(getCacheDirPath(context), "home_hourly.json");
            if (!file.exists()) {
                return null;
            }
            JSONArray forecasts = new JSONArray(readFile(file.getAbsolutePath()));
            List<HourlyForecast> hourlyForecasts = new ArrayList();
            for (int i = 0; i < 5; i++) {
                hourlyForecasts.add(HourlyWeatherStore.parse(forecasts.getJSONObject(i)));
            }
            return hourlyForecasts;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Performs a request with a 60-second connect timeout and reads the body using the default
     * charset. Every exception is caught, and whatever was read so far is returned. That gives an
     * empty string when connecting fails. A non-2xx status makes getInputStream throw IOException,
     * so error bodies never reach the caller.
     */
    public static String fetchUrl(String urlStr) {
        DebugLog.log("xxxxx", urlStr);
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            int DEFAULT_BUFFER_SIZE = 3000;
            HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(60000);
            InputStream inputStream = httpUrlConnection.getInputStream();
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] buffer = new char[DEFAULT_BUFFER_SIZE];
            while (true) {
                int rsz = reader.read(buffer);
                if (rsz == -1) {
                    break;
                }
                sb.append(buffer, 0, rsz);
            }
            httpUrlConnection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Replaces the file's contents with resp in the default charset; the result is always true,
     * and failures reach the caller only as IOException.
     */
    public static boolean writeFile(String resp, String path) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(path)));
        writer.write(resp);
        writer.flush();
        writer.close();
        return true;
    }

    /**
     * Only the first element of the cached array is used, and an empty array gives null. Wind
     * speed sits one level deeper, under Wind. The min and max come from the past 24-hour range,
     * not from the daily forecast.
     */
    public static CurrentWeather loadCurrentConditions(Context context) {
        try {
            File file = new File(getCacheDirPath(context), "home_current.json");
            if (!file.exists()) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(readFile(file.getAbsolutePath()));
            if (jsonArray.length() <= 0) {
                return null;
            }
            JSONObject weatherObj = jsonArray.getJSONObject(0);
            CurrentWeather currentWeather = new CurrentWeather();
            currentWeather.icon = weatherObj.getInt("WeatherIcon");
            currentWeather.description = weatherObj.getString("WeatherText");
            currentWeather.temperature = getMetricValue(weatherObj, "Temperature");
            currentWeather.humidity = weatherObj.getInt("RelativeHumidity");
            currentWeather.dewPoint = getMetricValue(weatherObj, "DewPoint");
            currentWeather.windSpeed = getMetricValue(weatherObj.getJSONObject("Wind"), "Speed");
            currentWeather.cloudCover = weatherObj.getInt("CloudCover");
            currentWeather.pressure = getMetricValue(weatherObj, "Pressure");
            JSONObject past24HourRange = weatherObj.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
            currentWeather.temperatureMin = getMetricValue(past24HourRange, "Minimum");
            currentWeather.temperatureMax = getMetricValue(past24HourRange, "Maximum");
            return currentWeather;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a timestamp that ends in a numeric offset and keeps that offset as the zone. A string
     * ending in +02:00 therefore yields a fixed-offset ID such as "+02:00", not a region name.
     * Text that does not match the pattern throws IllegalArgumentException.
     */
    public static String parseZoneId(String rfc3339) {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed().parseDateTime(rfc3339).getZone().getID();
    }

    /**
     * Reads obj[param].Metric.Value, so {"Temperature":{"Metric":{"Value":21.5}}} with param
     * "Temperature" gives 21.5.
     */
    public static double getMetricValue(JSONObject jsonObject, String param) throws JSONException {
        return jsonObject.getJSONObject(param).getJSONObject("Metric").getDouble("Value");
    }

    public static String formatCurrentTime(String tz, String format) {
        return new DateTime().withZone(DateTimeZone.forID(tz)).toString(format);
    }

    /**
     * timestamp is in seconds and is multiplied by 1000 before formatting.
     */
    public static String formatTimestamp(String tz, long timestamp, String format) {
        return new DateTime(timestamp * 1000).withZone(DateTimeZone.forID(tz)).toString(format);
    }

    /**
     * epoch is already in milliseconds, unlike formatTimestamp, and the output joins the date and
     * time formats used by getZoneDateAndTime.
     */
    public static String formatEpochInZone(long epoch, String tz) {
        return new DateTime(epoch).withZone(DateTimeZone.forID(tz)).toString("EEE.MM/dd/yyyy HH:mm");
    }
}
