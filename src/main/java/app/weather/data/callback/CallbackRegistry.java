package app.weather.data.callback;

import app.weather.loader.LocationSearch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide table of the listeners that weather results are handed to, by key, and of the one
 * receiver of location search results. A location without an id is kept under the null key.
 */
public class CallbackRegistry {
    private static final CallbackRegistry INSTANCE = new CallbackRegistry();
    /**
     * Synchronized so lookups on the main thread and registrations from other threads see one
     * consistent map. HashMap accepts the null key, so a location without an id can still be
     * registered and found.
     */
    private final Map<String, WeatherListener> listeners = Collections.synchronizedMap(new HashMap<>());
    /**
     * volatile so a callback set on one thread is seen by a thread that reads it later.
     */
    private volatile LocationSearch.LocationCallback locationCallback;

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A second listener under the same key replaces the first.
     */
    public void register(WeatherListener listener, String key) {
        listeners.put(key, listener);
    }

    public void unregister(String key) {
        listeners.remove(key);
    }

    public WeatherListener get(String key) {
        return listeners.get(key);
    }

    public void register(LocationSearch.LocationCallback callback) {
        locationCallback = callback;
    }

    /**
     * Clears whatever callback is held, even one registered by someone other than the caller.
     */
    public void unregister() {
        locationCallback = null;
    }

    public LocationSearch.LocationCallback getLocationCallback() {
        return locationCallback;
    }
}
