/*
 * Launch-path tests run through AppHost under Robolectric. One goes from the unit setup to the
 * weather of a simulated network fix, one raises the launch counter from four to five and launches
 * twice, and one launches as premium and expects the pro-version entry and the ad banner hidden.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.util.AppPrefs;
import com.fried.freeapp.live.weather.forecast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsUnitSetupThenTheWeatherOfThePosition() throws Exception {
        AppHost host = new AppHost().grantLocation();
        LocationManager locationManager = (LocationManager) host.app.getSystemService(MainActivity.LOCATION_SERVICE);
        // The provider is enabled before launch, and the fix is only simulated after btn_next has
        // dismissed the unit setup.
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = host.launch();
        host.click(main.findViewById(R.id.btn_next));
        Location paris = new Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(48.9);
        paris.setLongitude(2.4);
        // For a fix at 48.9, 2.4 the test expects the stored name "Paris, France".
        Shadows.shadowOf(locationManager).simulateLocation(paris);
        TextView temperature = main.findViewById(R.id.text_temperature);
        host.waitUntil(() -> temperature.length() > 0);
        assertEquals("Paris, France", AppPrefs.getInstance().getString("cur_location_name", ""));
        // The temperature is expected to end with the degree sign, whatever the unit.
        assertTrue(temperature.getText().toString().endsWith("°"));
    }

    @Test
    public void aFifthLaunchGetsPastItsInterstitial() throws Exception {
        AppHost host = new AppHost();
        // The counter starts at 4, so one launch must leave it at 5; the second launch passes only
        // if the splash finishes within AppHost's ten-second wait.
        AppPrefs.getInstance().setInt("launch_app_count", 4);
        host.launch();
        assertEquals(5, AppPrefs.getInstance().getInt("launch_app_count", 0));
        host.launch();
    }

    @Test
    public void aPremiumLaunchShowsNoAds() throws Exception {
        AppHost host = new AppHost();
        AppPrefs.getInstance().setBoolean("setup_unit_value", false);
        // The isPremium static is set before launch, since AppHost does not reset it.
        MyApplication.isPremium = true;
        MainActivity main = host.launch();
        assertEquals(View.GONE, main.findViewById(R.id.nav_pro_version).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fl_ad_banner).getVisibility());
    }
}
