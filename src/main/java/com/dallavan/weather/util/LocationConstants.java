/*
 * Groups fixed integer, long and string values for the location code under one class with no
 * methods or instance state. Each value is a compile-time constant read by name, so users copy the
 * value into their own compiled code and must be rebuilt to see a change.
 */
package com.dallavan.weather.util;

public class LocationConstants {
   public static final int HOURS_HALF_DAY = 12;
   /**
    * NO_VALUE, INVALID_ID and NOT_FOUND all equal -1, so a stored -1 does not say which of the
    * three was meant.
    */
   public static final int NO_VALUE = -1;
   public static final int DEFAULT_INDEX = 0;
   public static final int INVALID_ID = -1;
   public static final int MAX_LOCATIONS = 50;
   public static final int ITEM_SPACING = 16;
   public static final int ANIMATION_DURATION = 35;
   public static final int STATUS_NONE = 0;
   public static final int NOT_FOUND = -1;
   public static final int BUFFER_BITS = 32;
   public static final int MIN_MINUTES = 30;
   public static final int MAX_SEARCH_RESULTS = 50;
   /**
    * The temperature bounds are symmetric about zero and 40 apart.
    */
   public static final int MIN_TEMPERATURE = -20;
   public static final int MAX_TEMPERATURE = 20;
   public static final int DAYS_IN_WEEK = 7;
   public static final int HOURS_IN_DAY = 24;
   public static final int SEASON_COUNT = 4;
   public static final int BITS_PER_BYTE = 8;
   public static final int MONTHS_IN_YEAR = 12;
   /**
    * HOUR_COUNT and HOURS_IN_DAY are separate constants with the same value, so changing one
    * leaves the other as it is.
    */
   public static final int HOUR_COUNT = 24;
   public static final String SUPPORT_EMAIL = "contact@mail.example";
   public static final String LOCATION_LIST_FILE = "location_list.json";
   public static final String LOCATION_LAT_KEY = "location_lat";
   public static final String LOCATION_LON_KEY = "location_lon";
   public static final String LOCATION_KEY = "location_key";
   public static final String TIME_ZONE_ID_KEY = "time_zone_id";
   public static final String LOCATION_ADDRESS_KEY = "location_address";
   public static final String LOCATION_LISTENER_KEY = "location_listener_key";
   public static final int REQUEST_CODE_LOCATION = 111;
   /**
    * The STATE_ codes run from 0 to 5 without gaps, and STATE_IDLE shares 0 with STATUS_NONE.
    */
   public static final int STATE_IDLE = 0;
   public static final int STATE_LOADING = 1;
   public static final int STATE_SUCCESS = 2;
   public static final int STATE_FAILED = 3;
   public static final int STATE_TIMEOUT = 4;
   public static final int STATE_CANCELLED = 5;
   /**
    * The TYPE_ codes run from 0 to 4, with TYPE_UNKNOWN last.
    */
   public static final int TYPE_GPS = 0;
   public static final int TYPE_NETWORK = 1;
   public static final int TYPE_MANUAL = 2;
   public static final int TYPE_SAVED = 3;
   public static final int TYPE_UNKNOWN = 4;
   public static final String TAG_LOCATION_MODEL = "LocationModel";
   public static final int DEFAULT_LOCATION_ID = 0;
   public static final String HOME_KEY = "home";
   public static final String CURRENT_LOCATION_KEY = "current_location";
   /**
    * 1800000 ms is 30 minutes, the same count as MIN_MINUTES.
    */
   public static final long REFRESH_INTERVAL_MS = 1800000L;
   public static final int RETRY_LIMIT = 11;
}
