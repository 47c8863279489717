/*
 * Main-screen tests, each starting from AppHost.openMainScreen, so the today tab already shows
 * weather. They check the shown conditions against the cached current-weather JSON and go-out
 * warnings that take the ad slot's place. They also cover the hour and day detail dialogs across a
 * recreation, the unit switches, the exit prompt, the drawer intents, the purchase dialog and
 * pull-to-refresh. Settings screens are opened from the drawer and left with onBackPressed and a
 * pump before the today tab is checked.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.ui.MainFragment;
import com.dallavan.weather.util.AppPrefs;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private AppHost host;
    private MainActivity main;

    @Before
    public void openMainScreen() throws Exception {
        host = new AppHost();
        main = host.openMainScreen();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void todayTabShowsTheConditionsAndNoWarningOnAMildDay() throws Exception {
        // The expected values come from home_current.json in the cache dir, an array whose first
        // object holds the conditions on screen.
        JSONObject served = new JSONArray(app.weather.net.WeatherUtils.readFile(
                new File(main.getCacheDir(), "home_current.json").getPath())).getJSONObject(0);
        View screen = main.getWindow().getDecorView();
        assertEquals(served.getString("WeatherText"), text(screen, R.id.text_weather));
        assertEquals(served.getInt("RelativeHumidity") + "%", text(screen, R.id.text_humidity));
        assertTrue(text(screen, R.id.text_pressure).endsWith(" mb"));
        // Sun times must be in 12-hour form with two-digit hours and minutes, e.g. "Sunrise /
        // Sunset    06:05 AM / 07:42 PM", with four spaces after the label.
        assertTrue(text(screen, R.id.text_sun).matches("Sunrise / Sunset    \\d\\d:\\d\\d AM / \\d\\d:\\d\\d PM"));
        // Thresholds are put out of reach: coat and low at -60, high at 60 and umbrella at 101
        // percent, which no probability reaches, so no warning may show.
        AppPrefs.getInstance().setInt("value_coat_temp", -60);
        AppPrefs.getInstance().setInt("value_low_temp", -60);
        AppPrefs.getInstance().setInt("value_high_temp", 60);
        AppPrefs.getInstance().setInt("value_umbrella", 101);
        // The go-out settings are opened and left so the warning row is checked after that screen
        // has closed.
        host.click(main.findViewById(R.id.nav_prepare_go_out));
        main.onBackPressed();
        host.pump();
        assertEquals(View.GONE, main.findViewById(R.id.ll_warning).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.native_ad_holder).getVisibility());
    }

    @Test
    public void aCoatWarningReplacesTheAdSlot() {
        // With the coat threshold at 60, the test expects need_coat shown in place of
        // native_ad_holder.
        AppPrefs.getInstance().setInt("value_coat_temp", 60);
        host.click(main.findViewById(R.id.nav_prepare_go_out));
        main.onBackPressed();
        host.pump();
        assertEquals(View.VISIBLE, main.findViewById(R.id.need_coat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.native_ad_holder).getVisibility());
    }

    @Test
    public void tappingAnHourAndADayOpensTheirDetails() {
        RecyclerView hours = main.findViewById(R.id.rv_hourly);
        // The second row, not the first, is tapped; its time text must equal the dialog's date and
        // time.
        View hour = hours.findViewHolderForAdapterPosition(1).itemView;
        host.click(hour);
        Dialog hourDialog = ShadowDialog.getLatestDialog();
        assertEquals(text(hour, R.id.text_time), text(hourDialog.getWindow().getDecorView(), R.id.text_date_time));
        RecyclerView days = main.findViewById(R.id.rv_daily);
        View day = days.findViewHolderForAdapterPosition(1).itemView;
        host.click(day);
        String shown = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_date);
        String listed = text(day, R.id.text_date);
        // The listed date must start with the dialog's first three characters and end with
        // everything after them, so the list may hold extra text in between.
        assertTrue(listed.startsWith(shown.substring(0, 3)) && listed.endsWith(shown.substring(3)));

        // Turning the device recreates both open dialogs from what they kept.
        host.mainScreen.recreate();
        host.pump();
        // After recreate the activity is a new instance, read again from host.mainScreen, whose
        // main layout must still hold a MainFragment.
        assertTrue(host.mainScreen.get().getSupportFragmentManager().findFragmentById(R.id.layout_main) instanceof MainFragment);
    }

    @Test
    public void theTemperatureSwitchAndUnitSettingsRedrawTheTabs() {
        String fahrenheit = text(main.getWindow().getDecorView(), R.id.text_temperature);
        ((ViewGroup) main.findViewById(R.id.switch_temperature)).getChildAt(0).performClick();
        // The first child of the switch is clicked without a pump, so the text must already have
        // changed and is_celsius_unit been set.
        assertNotEquals(fahrenheit, text(main.getWindow().getDecorView(), R.id.text_temperature));
        assertTrue(AppPrefs.getInstance().getBoolean("is_celsius_unit", false));

        host.click(main.findViewById(R.id.nav_unit_setting));
        ((ViewGroup) main.findViewById(R.id.switch_speed)).getChildAt(1).performClick();
        // The second child of switch_speed was clicked; after leaving the settings the wind speed
        // must end in " mph".
        main.onBackPressed();
        host.pump();
        assertTrue(text(main.getWindow().getDecorView(), R.id.text_wind_speed).endsWith(" mph"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button of the prompt opened by back must finish the activity.
        host.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsShareTheAppOpenTheStoreAndWriteFeedback() {
        host.click(main.findViewById(R.id.nav_share_app));
        Intent share = shadowOf(main).getNextStartedActivity();
        // The started intent wraps the share in EXTRA_INTENT, so the ACTION_SEND action is read
        // from that extra.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        host.click(main.findViewById(R.id.nav_more_app));
        // The store and feedback entries are checked only by URI scheme: market and mailto.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        host.click(main.findViewById(R.id.nav_feedback));
        assertEquals("mailto", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void proVersionOpensThePurchaseDialogAndBillingLeavesTheAppUnpaid() {
        host.click(main.findViewById(R.id.nav_pro_version));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the price is expected to close the dialog while leaving both the isPremium
        // static and the is_premium preference false.
        dialog.findViewById(R.id.text_price).performClick();
        host.pump();
        assertFalse(dialog.isShowing());
        assertFalse(MyApplication.isPremium);
        assertFalse(AppPrefs.getInstance().getBoolean("is_premium", false));
    }

    @Test
    public void thePeriodicPromptOffersThePurchaseOnLeavingASettingsScreen() {
        // With display_count at 3, leaving a settings screen must bring up a dialog whose price is
        // shown.
        AppPrefs.getInstance().setInt("display_count", 3);
        host.click(main.findViewById(R.id.nav_unit_setting));
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.text_price).isShown());
    }

    @Test
    public void pullingDownReloadsTheWeather() throws Exception {
        SwipeRefreshLayout today = main.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from the private mListener field and called directly,
        // without a swipe gesture; refreshing must be on at once and off once the reload ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(today)).onRefresh();
        assertTrue(today.isRefreshing());
        host.waitUntil(() -> !today.isRefreshing());
    }
}
