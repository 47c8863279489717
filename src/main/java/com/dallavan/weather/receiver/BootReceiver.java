/*
 * Starts WeatherService with the reload action whenever a broadcast arrives. On Android O and
 * later it is started as a foreground service, because a plain service start from the background
 * is restricted there.
 */
package com.dallavan.weather.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.util.Logger;

public class BootReceiver extends BroadcastReceiver {
    @Override
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("xxxxxxxxx", "boot receiver");
        Intent it = new Intent(context, WeatherService.class);
        it.setAction("action_reload_data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(it);
        } else {
            context.startService(it);
        }
    }
}
