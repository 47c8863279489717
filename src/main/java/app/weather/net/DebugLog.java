/*
 * Offers a logging hook for diagnostic messages; calling it has no effect.
 */
package app.weather.net;

public class DebugLog {
    private static final boolean DEBUG = false;

    // Logging is disabled.
    public static void log(String tag, String msg) {
    }
}
