/*
 * Converts stored metric weather values into the units chosen in AppPrefs and formats them as text
 * with a unit suffix. Each public method reads its preference on every call, so a unit change
 * applies to the next format call. Converted values are rounded to one decimal by roundOneDecimal.
 * Values left in their metric unit print as Java renders the double, such as "10.0 km".
 */
package com.dallavan.weather.util;

import android.content.Context;

import com.fried.freeapp.live.weather.forecast.R;

public class UnitFormatter {

    public static String getTemperatureUnitLabel(Context context) {
        // Unset preferences default to imperial: Fahrenheit here, and miles and inches below.
        boolean isCelsius = AppPrefs.getInstance().getBoolean(AppPrefs.KEY_IS_CELSIUS_UNIT, false);
        return context.getString(isCelsius ? R.string._doC : R.string._doF);
    }

    public static String formatDistance(double km) {
        String result = "";
        boolean isKmValue = AppPrefs.getInstance().getBoolean(AppPrefs.KEY_IS_KM_UNIT, false);
        if (isKmValue) {
            result = km + " km";
        } else {
            // 10 km gives 6.21371192, which rounds to 6.2 mi.
            result = toMiles(km) + " mi";
        }
        return result;
    }

    public static String formatPrecipitation(double mm) {
        String result = "";
        boolean isMm = AppPrefs.getInstance().getBoolean(AppPrefs.KEY_IS_MM_UNIT, false);
        if (isMm) {
            result = mm + " mm";
        } else {
            // 25.4 mm gives 0.99999..., which rounds to 1.0 in.
            result = toInches(mm) + " in";
        }
        return result;
    }

    public static String formatPressure(double mb) {
        String result = "";
        //mb value don't need convert
        int pressureUnit = AppPrefs.getInstance().getInt(AppPrefs.KEY_PRESSURE_UNIT, 0);
        // Index 0 and unknown values keep millibars. With 1013.25 mb, 1 gives 29.9 inHg, 2 gives
        // 14.7 psi, 3 gives 1.0 b and 4 gives 760.0 mmHg.
        switch (pressureUnit) {
            case 0:
                result = mb + " mb";
                break;
            case 1:
                result = toInchesMercury(mb) + " inHg";
                break;
            case 2:
                result = toPsi(mb) + " psi";
                break;
            case 3:
                result = toBars(mb) + " b";
                break;
            case 4:
                result = toMmHg(mb) + " mmHg";
                break;
            default:
                result = mb + " mb";
        }
        return result;
    }

    public static String formatWindSpeed(double kmPh) {
        String result = "";
        int speedUnit = AppPrefs.getInstance().getInt(AppPrefs.KEY_SPEED_UNIT, 2);
        // Indexes 0 and 2 both print the input unchanged and differ only in label; 2 is also the
        // unset default, and unknown values fall back to km/h. With 36 km/h, 1 gives 22.4 mph, 3
        // gives 10.0 m/s, 4 gives 19.4 knots and 5 gives 32.8 ft/s.
        switch (speedUnit) {
            case 0:
                result = kmPh + " kph";
                break;
            case 1:
                result = toMph(kmPh) + " mph";
                break;
            case 2:
                result = kmPh + " km/h";
                break;
            case 3:
                result = toMetersPerSecond(kmPh) + " m/s";
                break;
            case 4:
                result = toKnots(kmPh) + " knots";
                break;
            case 5:
                result = toFeetPerSecond(kmPh) + " ft/s";
                break;
            default:
                result = kmPh + " km/h";
        }
        return result;
    }

    public static int toDisplayTemperature(double celsius){
        boolean isCelsius = AppPrefs.getInstance().getBoolean(AppPrefs.KEY_IS_CELSIUS_UNIT, false);
        // The int cast truncates toward zero in both branches: 21.7 gives 21 in Celsius mode and
        // 71 (from 71.06) in Fahrenheit, and -0.5 gives 0 in Celsius.
        return isCelsius ? (int) celsius : toFahrenheit(celsius);
    }

    private static int toFahrenheit(double celsius) {
        return (int) (celsius * 1.8 + 32);
    }

    private static double toMiles(double km) {
        double v = km * 0.621371192;
        return roundOneDecimal(v);
    }

    private static double roundOneDecimal(double v) {
        // Shifts one decimal place and rounds half up: 6.2137 becomes 62.137, rounds to 62, and
        // divides back to 6.2. The cast to double keeps the division from being integer division.
        return (double) Math.round(v * 10) / 10;
    }

    private static double toKnots(double kmPh) {
        double v = kmPh * 0.539956803;
        return roundOneDecimal(v);
    }

    private static double toFeetPerSecond(double kmPh) {
        double v = kmPh * 0.91134442;
        return roundOneDecimal(v);
    }

    private static double toMph(double kmPh) {
        // Reuses the distance factor, since km/h to mph is the same kilometre-to-mile ratio
        // applied per hour.
        return toMiles(kmPh);
    }

    private static double toMetersPerSecond(double kmPh) {
        double v = kmPh * 1000 / 3600;
        return roundOneDecimal(v);
    }

    private static double toBars(double mb) {
        double v = mb * 0.001;
        return roundOneDecimal(v);
    }

    private static double toInchesMercury(double mb) {
        double v = mb * 0.0295301;
        return roundOneDecimal(v);
    }

    private static double toMmHg(double mb) {
        double v = mb * 0.750062;
        return roundOneDecimal(v);
    }

    private static double toPsi(double mb) {
        double v = mb * 0.0145037738;
        return roundOneDecimal(v);

    }

    private static double toInches(double mm) {
        double v = mm * 0.0393700787;
        return roundOneDecimal(v);
    }

}
