/*
 * Static helpers for the weather app. They store and parse the saved location list as JSON in
 * app-private files, turn coordinates into a readable place name, and read warning and time-format
 * settings from AppPrefs. They also cache one background image in the cache directory.
 * loadLocationList parses the raw text from readLocationList, and the JSON keys it shares with
 * locationToJson and locationFromJson must stay the same. Most I/O and JSON errors are printed and
 * turned into null or empty results, except in the two JSON converters, which throw.
 */
package com.dallavan.weather.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bstech.weatherlib.models.LocationModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherUtils {

    /**
     * Linear scan that returns false for an empty array; a null array throws NullPointerException
     * on values.length.
     */
    public static boolean contains(int[] values, int input) {
        for (int i = 0; i < values.length; i++) {
            if (input == values[i]) {
                return true;
            }
        }
        return false;
    }

    public static String readLocationList(Context context) {
        try {
            // createNewFile does nothing when the file exists, and on first run it creates an
            // empty file, so openFileInput finds it and the method returns "" rather than failing.
            new File(context.getFilesDir(), "location_list.json").createNewFile();
            FileInputStream fis = context.openFileInput("location_list.json");
            InputStreamReader inputStreamReader = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line terminators, so all lines are joined into one string; null
                // is returned only after an I/O error.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                bufferedReader.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list when the file is empty or unreadable. A JSON error stops parsing, and
     * entries read before the bad one are still returned. Each entry needs all three keys, because
     * getString throws on a missing key. Positions are 1-based, so the first entry gets position
     * 1.
     */
    public static List<LocationModel> loadLocationList(Context context) {
        String json = readLocationList(context);
        List<LocationModel> locationList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    LocationModel locationModel = new LocationModel();
                    locationModel.setKey(obj.getString("location_key"));
                    locationModel.name = obj.getString("location_address");
                    locationModel.setId(obj.getString("location_listener_key"));
                    locationModel.setPosition(i + 1);
                    locationList.add(locationModel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return locationList;
    }

    /**
     * Returns {width, height} in pixels, or {0, 0} when there is no context or no window manager.
     */
    public static int[] getScreenSize(Context context) {
        if (context == null) {
            return new int[]{0, 0};
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
        }
        return new int[]{0, 0};
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Writes one object with the same three keys that the list file and locationFromJson use.
     */
    public static String locationToJson(LocationModel locationModel) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("location_key", locationModel.getKey());
        obj.put("location_address", locationModel.name);
        obj.put("location_listener_key", locationModel.getId());
        return obj.toString();
    }

    public static LocationModel locationFromJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        LocationModel locationModel = new LocationModel();
        locationModel.setKey(obj.getString("location_key"));
        locationModel.name = obj.getString("location_address");
        // Unlike the list loader, the listener key is optional here, and a missing key leaves the
        // id null; the other two keys still throw when absent.
        locationModel.setId(obj.optString("location_listener_key", null));
        return locationModel;
    }

    public static boolean isDefaultLocation() {
        // Returns true when no position is stored, since the stored value defaults to -1.
        return AppPrefs.getInstance().getInt("default_location_position", -1) == -1;
    }

    /**
     * Joins locality, sub-admin area, admin area and country with ", ", skipping empty parts. For
     * example, locality "A", admin "B" and country "C" give "A, B, C". Returns null when nothing
     * matches or the geocoder throws IOException.
     */
    public static String getAddressName(Context context, double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> matchAddresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (!matchAddresses.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // City name: the sub-admin area, or else the admin area
                String cityName = "";
                String locality = matchAddresses.get(0).getLocality();
                if (!TextUtils.isEmpty(locality)) {
                    sb.append(locality).append(", ");
                }
                String subAdminName = matchAddresses.get(0).getSubAdminArea();
                if (!TextUtils.isEmpty(subAdminName)) {
                    cityName = subAdminName;
                    sb.append(subAdminName).append(", ");
                }
                String adminName = matchAddresses.get(0).getAdminArea();
                if (!TextUtils.isEmpty(adminName)) {
                    sb.append(adminName).append(", ");
                    if (cityName.isEmpty()) {
                        cityName = adminName;
                    }
                }
                String countryName = matchAddresses.get(0).getCountryName();
                if (!TextUtils.isEmpty(countryName)) {
                    sb.append(countryName);
                }
                // The current place and city names are saved only when isDefaultLocation is true,
                // so a chosen saved location doesn't overwrite them.
                if (isDefaultLocation()) {
                    AppPrefs.getInstance().setString("cur_location_name", sb.toString());
                    AppPrefs.getInstance().setString("cur_city_name", cityName);
                }
                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean shouldNotifyWarning() {
        AppPrefs prefs = AppPrefs.getInstance();
        // Each flag defaults to true, so this is true when nothing is stored and false only when
        // all four are off.
        return prefs.getBoolean("enable_umbrella", true) ||
                prefs.getBoolean("enable_coat", true) ||
                prefs.getBoolean("enable_high_temp", true) ||
                prefs.getBoolean("enable_low_temp", true);
    }

    public static String getTimeFormat() {
        // Returns a 24-hour pattern when the preference is set, or a 12-hour pattern with AM/PM
        // marker by default.
        if (AppPrefs.getInstance().getBoolean("is_24h_format", false)) {
            return "HH:mm";
        }
        return "hh:mm a";
    }

    /**
     * Overwrites the single cached "background" file as PNG; the quality value 100 is ignored for
     * the lossless PNG format.
     */
    public static void saveBackground(Context context, Bitmap bitmap) {
        File dir = context.getCacheDir();
        File file = new File(dir, "background");
        FileOutputStream fOut = null;
        try {
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            if (fOut != null) {
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads back the file written by saveBackground and returns null when it is absent or can't be
     * opened; decodeStream also gives null for undecodable data.
     */
    public static Bitmap loadBackground(Context context) {
        File dir = context.getCacheDir();
        File file = new File(dir, "background");
        if (file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fin);
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
        return null;
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. The screen
     * width goes to the loader, and then width and height go to the cropper, so the result matches
     * the display size.
     */
    public static Bitmap loadScaledBitmap(Context context, String path) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BitmapLoader bitmapLoader = new BitmapLoader(context);
        Bitmap bitmap = bitmapLoader.loadScaledBitmap(path, displayMetrics.widthPixels);
        bitmap = BitmapCropper.centerCrop(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels);
        return bitmap;
    }
}
