/*
 * Schedules an alarm for a whole hour that broadcasts back to this receiver. Each broadcast starts
 * the weather service to post a warning when any warning option is on, then books the next alarm.
 * scheduleAlarm stores the hour it actually picked in the "alarm_time_of_day" preference.
 * onReceive and cancelAlarm read that hour back, which keeps the preference and the PendingIntent
 * request code in step. On Lollipop and later each alarm fires once and onReceive re-arms it;
 * below Lollipop a single repeating alarm is set instead.
 */
package com.dallavan.weather.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.Logger;
import com.dallavan.weather.util.WeatherUtils;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The PendingIntent must match the one built in scheduleAlarm, whose request code is the
     * scheduled hour; below Lollipop the stored hour (default 7) is used in place of the argument.
     */
    public static void cancelAlarm(Context context, int hour) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        int requestCode = hour;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            requestCode = AppPrefs.getInstance().getInt("alarm_time_of_day", 7);
        }
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        am.cancel(alarmIntent);
    }

    /**
     * The hour may be 24 or more, as onReceive passes stored hour plus repeat; for example 7 + 24
     * = 31 becomes 7:00 tomorrow.
     */
    public static void scheduleAlarm(Context context, int hour) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        final int repeatTime = AppPrefs.getInstance().getInt("warning_time_repeat", 24);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Only one day is wrapped here, so 31 becomes 7 on the next day.
        if (hour >= 24) {
            hour -= 24;
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        long scheduleTime = calendar.getTimeInMillis();
        // Step forward by the repeat interval until the time lies in the future
        while (scheduleTime < System.currentTimeMillis()) {
            // Example with a 24-hour repeat at 09:00: 07:00 today is past, so one step gives 07:00
            // tomorrow. With a 6-hour repeat, 07:00 becomes 13:00 and then 19:00 when the current
            // time is 15:00.
            scheduleTime = scheduleTime + (repeatTime * 60 * 60 * 1000);
        }
        calendar.setTimeInMillis(scheduleTime);
        // The hour is read back because the repeat steps can land on a different hour than
        // requested, as in the 6-hour example.
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        Logger.logDebug("xxxxxxxx", curHour + " - " + repeatTime);
        AppPrefs.getInstance().setInt("alarm_time_of_day", curHour);
        // The request code is the hour, so alarms for different hours are separate PendingIntents
        // and cancelAlarm can rebuild the matching one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, curHour, intent, 0);
        // Marshmallow and later get an exact alarm that also fires in idle mode. Lollipop to
        // Marshmallow uses a one-shot set. Older versions repeat on their own every repeatTime
        // hours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduleTime, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            am.set(AlarmManager.RTC_WAKEUP, scheduleTime, alarmIntent);
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, scheduleTime, (repeatTime) * 60 * 60 * 1000, alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WeatherUtils.shouldNotifyWarning()) {
            Intent it = new Intent(context, WeatherService.class);
            it.setAction("action_notify_warning");
            ContextCompat.startForegroundService(context, it);
        }
        // With stored 7 and repeat 24 this is 31, which scheduleAlarm wraps to 7:00 the next day.
        int hour = AppPrefs.getInstance().getInt("alarm_time_of_day", 7) + AppPrefs.getInstance().getInt("warning_time_repeat", 24);
        // Below Lollipop setRepeating already covers the next firing, so no new alarm is booked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scheduleAlarm(context, hour);
        }
    }
}
