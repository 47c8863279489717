/*
 * Exposes tagged and untagged debug and log calls whose bodies are all empty, so each call returns
 * at once and writes nothing.
 */
package com.dallavan.weather.util;

public final class Logger {
   private static final boolean DEBUG_ENABLED = false;
   private static final String TAG = "com.example.weatherapp";

   public static void logDebug(String message) {
   }

   public static void logDebug(String tag, String message) {
   }

   public static void log(String message) {
   }

   public static void log(String tag, String message) {
   }
}
