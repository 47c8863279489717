/*
 * Drives the main activity's settings screens through clicks and checks what each control writes
 * to AppPrefs and what it does to the shadowed notification and alarm managers. The first test
 * walks the notification screen in order: the ongoing notification, the warning time, the repeat
 * interval, the warning switch, vibrate and sound. It ends by relaunching to check that the
 * warning alarm stays unscheduled. The second test sets the go-out alerts' umbrella switch and
 * low-temperature threshold.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.util.AppPrefs;
import com.fried.freeapp.live.weather.forecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void notificationSettingsDriveTheNotificationAndTheWarningAlarm() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opens the notification settings screen, which holds the switches and time rows used
        // below.
        host.click(main.findViewById(R.id.nav_notification));

        // Turning the switch on both stores enable_notification and posts exactly one
        // notification.
        host.click(main.findViewById(R.id.switch_notification));
        assertTrue(AppPrefs.getInstance().getBoolean("enable_notification", false));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        host.click(main.findViewById(R.id.select_time_notification));
        Dialog picker = ShadowDialog.getLatestDialog();
        // One press of the up button raises the default hour 7 to 8; the shown time keeps a
        // leading space for a one-digit hour.
        host.click(picker.findViewById(R.id.btn_up));
        host.click(picker.findViewById(R.id.btn_yes));
        assertEquals(8, AppPrefs.getInstance().getInt("warning_time_of_day", 7));
        assertEquals(" 8:00 AM", ((TextView) main.findViewById(R.id.time_notification)).getText().toString());

        host.click(main.findViewById(R.id.select_time_repeat));
        AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the repeat list gives an 8-hour interval in place of the default 24, and the
        // warning alarm it leads to is the only one scheduled.
        shadowOf(repeat.getListView()).performItemClick(1);
        // Lets the list click take effect before the prefs, the label and the alarm are checked.
        host.pump();
        assertEquals(8, AppPrefs.getInstance().getInt("warning_time_repeat", 24));
        assertEquals("8 hours", ((TextView) main.findViewById(R.id.time_repeat)).getText().toString());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Switching warnings off cancels the alarm scheduled after the repeat choice above.
        host.click(main.findViewById(R.id.switch_warning));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        host.click(main.findViewById(R.id.switch_vibrate));
        host.click(main.findViewById(R.id.switch_sound));
        assertFalse(AppPrefs.getInstance().getBoolean("enable_notification_vibrate", true));
        assertFalse(AppPrefs.getInstance().getBoolean("enable_notification_ringtone", true));

        // The second click on the same switch turns the notification off and removes it.
        host.click(main.findViewById(R.id.switch_notification));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Warnings stay off at the next launch.
        new AppHost().launch();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void goOutAlertsStoreTheirSwitchesAndThresholds() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        host.click(main.findViewById(R.id.nav_prepare_go_out));
        RadioButton umbrella = main.findViewById(R.id.enable_umbrella);
        host.click(umbrella);
        // One click turns the umbrella button off, and the stored value follows it.
        assertFalse(umbrella.isChecked());
        assertFalse(AppPrefs.getInstance().getBoolean("enable_umbrella", true));

        SeekBar lowTemp = main.findViewById(R.id.sb_low_temp);
        lowTemp.setProgress(25);
        // A programmatic setProgress reaches onProgressChanged but not onStopTrackingTouch, so the
        // end of a touch is called by hand before the stored value is checked.
        shadowOf(lowTemp).getOnSeekBarChangeListener().onStopTrackingTouch(lowTemp);
        // Progress 25 is stored as 5, and the label shows 41°, which is 5 in Celsius converted to
        // Fahrenheit (5 × 9/5 + 32 = 41).
        assertEquals(5, AppPrefs.getInstance().getInt("value_low_temp", 0));
        assertEquals("41°", ((TextView) main.findViewById(R.id.value_low_temp)).getText().toString());
        // Once a low threshold is set, the coat seek bar is expected to be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.sb_coat).getVisibility());
    }
}
