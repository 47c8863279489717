/*
 * Drives the location manager end to end. It checks the saved list through
 * WeatherUtils.loadLocationList and the default_location_position preference. The first test
 * searches, adds, opens, sets as default and deletes one place. The second writes a two-place list
 * straight to location_list.json, makes the second the default, deletes the first and expects the
 * stored index still to point at Paris. chooseFromMenu opens an item's overflow popup and fires
 * the chosen entry through the shadow's listener.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.WeatherUtils;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    /**
     * The view holder at that position must be laid out, since findViewHolderForAdapterPosition
     * returns null otherwise.
     */
    private void chooseFromMenu(RecyclerView list, int position, int itemId) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the menu item, so nothing is pumped here and
        // callers pump afterwards.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    @Test
    public void searchAddPickSetDefaultAndDeleteALocation() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        host.click(main.findViewById(R.id.nav_manager_location));
        host.click(main.findViewById(R.id.ll_add_location));
        SearchView search = AppHost.topScreen(main).findViewById(R.id.search_view);
        // Submitting "Par" with submit true fires the query listener; the wait then expects
        // exactly one result.
        search.setQuery("Par", true);
        RecyclerView results = AppHost.topScreen(main).findViewById(R.id.rv_location);
        host.waitUntil(() -> results.getAdapter().getItemCount() == 1);
        host.click(results.findViewHolderForAdapterPosition(0).itemView);

        // Looked up again from the current top screen, since the tap may change which fragment is
        // on top.
        RecyclerView saved = AppHost.topScreen(main).findViewById(R.id.rv_location);
        assertEquals("Paris, France", WeatherUtils.loadLocationList(main).get(0).name);
        host.click(saved.findViewHolderForAdapterPosition(0).itemView);
        TextView location = main.findViewById(R.id.text_location);
        assertEquals("Paris, France", location.getText().toString());
        // The location label changes at once, but the preference is only awaited, as later work
        // writes it.
        host.waitUntil(() -> "Paris, France".equals(AppPrefs.getInstance().getString("cur_location_name", "")));

        host.click(main.findViewById(R.id.nav_manager_location));
        RecyclerView list = AppHost.topScreen(main).findViewById(R.id.rv_location);
        chooseFromMenu(list, 0, R.id.action_set_default);
        host.pump();
        // Setting the default stores the list index, 0 here, and the city name without the
        // country.
        assertEquals(0, AppPrefs.getInstance().getInt("default_location_position", -1));
        assertEquals("Paris", AppPrefs.getInstance().getString("cur_city_name", ""));

        host.click(main.findViewById(R.id.nav_manager_location));
        RecyclerView again = AppHost.topScreen(main).findViewById(R.id.rv_location);
        chooseFromMenu(again, 0, R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        host.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(WeatherUtils.loadLocationList(main).isEmpty());
        // -1 is also getInt's fallback, so this passes whether the key is reset to -1 or removed.
        assertEquals(-1, AppPrefs.getInstance().getInt("default_location_position", -1));
    }

    @Test
    public void deletingAPlaceAboveTheDefaultKeepsTheSameDefault() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        try (FileWriter out = new FileWriter(new File(main.getFilesDir(), "location_list.json"))) {
            // Hanoi is written at index 0 and Paris at index 1.
            out.write("[{\"location_key\":\"1001\",\"location_address\":\"Hanoi, Vietnam\",\"location_listener_key\":\"1\"},"
                    + "{\"location_key\":\"1002\",\"location_address\":\"Paris, France\",\"location_listener_key\":\"2\"}]");
        }
        host.click(main.findViewById(R.id.nav_manager_location));
        // Index 1, Paris, becomes the default.
        chooseFromMenu(AppHost.topScreen(main).findViewById(R.id.rv_location), 1, R.id.action_set_default);
        host.pump();
        host.click(main.findViewById(R.id.nav_manager_location));
        chooseFromMenu(AppHost.topScreen(main).findViewById(R.id.rv_location), 0, R.id.action_delete);
        host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Once Hanoi at 0 is deleted, Paris moves to 0, so the stored index must have shifted down
        // by one for this lookup to give Paris.
        int home = AppPrefs.getInstance().getInt("default_location_position", -1);
        assertEquals("Paris, France", WeatherUtils.loadLocationList(main).get(home).name);
    }
}
