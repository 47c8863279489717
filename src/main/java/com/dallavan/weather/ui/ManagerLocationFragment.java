/*
 * Screen for the saved location list. It shows the list in a RecyclerView and lets the user pick a
 * row, add one, delete one or make one the default. Each action is reported to a
 * LocationSelectionListener, and most actions then pop the screen off the back stack. The list is
 * read through WeatherUtils.loadLocationList when the view is created, and the same list object is
 * shared with LocationAdapter, so every add or remove is made on the list and then announced with
 * a notifyItem call. Additions and deletions are written to location_list.json in the app's files
 * dir. The default row is tracked in preferences as default_location_position and
 * default_location_model.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.WeatherUtils;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.LocationAdapter;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as LocationAdapter's row-action listener and as the result target of
 * SearchLocationFragment.
 */
public class ManagerLocationFragment extends BaseWallpaperFragment implements LocationAdapter.OnLocationActionListener, SearchLocationFragment.LocationPickListener {
    @BindView(R.id.rv_location)
    RecyclerView rvLocation;
    @BindView(R.id.text_cur_location)
    TextView textCurLocation;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The same object the adapter displays. Positions passed in by the adapter index into this
     * list.
     */
    private LocationAdapter locationAdapter;
    private List<LocationModel> locationList;
    /**
     * Set only through newInstance, and every callback checks it for null. A fragment created any
     * other way, such as by the system through the no-argument constructor, has no listener.
     */
    private LocationSelectionListener listener;

    public static ManagerLocationFragment newInstance(final LocationSelectionListener listener) {
        final ManagerLocationFragment fragment = new ManagerLocationFragment();
        fragment.listener = listener;
        return fragment;
    }

    private void setupViews(final View view) {
        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back navigation goes through refreshActivity, so the listener receives
        // onSelectionCleared before the base implementation runs.
        this.toolbar.setNavigationOnClickListener(v -> ManagerLocationFragment.this.refreshActivity());
        // The current-location row shows the home icon when WeatherUtils.isDefaultLocation() is
        // true, and the ic_location icon otherwise.
        if (WeatherUtils.isDefaultLocation()) {
            this.ivLocation.setImageResource(R.drawable.ic_home);
        } else {
            this.ivLocation.setImageResource(R.drawable.ic_location);
        }
        // The banner ad loads only for non-premium users. Its container is looked up directly in
        // the layout rather than through a bound field.
        if (!MyApplication.isPremium) {
            FrameLayout adBanner = view.findViewById(R.id.fl_ad_banner);
            AdBannerLoader.create(this.requireActivity(), adBanner).setAdUnitId(this.getString(R.string.admob_banner_id)).load();
        }
        // Loaded before the adapter is built, because the adapter is handed this exact list.
        this.locationList = WeatherUtils.loadLocationList(this.getContext());
        this.locationAdapter = new LocationAdapter(this.getContext(), this.locationList, this, false);
        this.rvLocation.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.rvLocation.setAdapter(this.locationAdapter);
    }

    /**
     * Rewrites location_list.json in full from locationList. Each model becomes one object with
     * its key, name and id under location_key, location_address and location_listener_key, so two
     * models produce a two-element array. A model whose put fails is left out while the rest are
     * still written, and an IO failure is only printed.
     */
    private void saveLocationList() {
        final JSONArray jsonArray = new JSONArray();
        for (final LocationModel locationModel : this.locationList) {
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("location_key", locationModel.getKey());
                jsonObject.put("location_address", locationModel.name);
                jsonObject.put("location_listener_key", locationModel.getId());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // FileWriter without append mode truncates the file, so the file holds only the current
        // list.
        final File locationFile = new File(this.requireContext().getFilesDir(), "location_list.json");
        try {
            final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(locationFile));
            bufferedWriter.write(jsonArray.toString());
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationSelected(final int position) {
        // Sets firstRun true only when the tapped index equals the stored default. For example,
        // with default 2, tapping row 2 gives true and tapping row 0 gives false. The fallback -1
        // never matches a real row.
        final int defaultPosition = this.settings.getInt("default_location_position", -1);
        MainActivity.firstRun = (defaultPosition == position);
        if (this.listener != null) {
            // The chosen model goes to the listener before the screen is popped.
            this.listener.onLocationChosen(this.locationList.get(position));
        }
        if (this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Makes row position the default. The home_* caches are deleted first so the next home load
     * cannot show the old location's data.
     */
    @Override
    public void onDefaultSet(final int position) {
        if (this.listener != null) {
            this.deleteCacheFile("home_current.json");
            this.deleteCacheFile("home_hourly.json");
            this.deleteCacheFile("home_daily.json");
            final LocationModel model = this.locationList.get(position);
            // The model is given position 0 before the listener sees it, while its list index is
            // what goes into default_location_position.
            model.setPosition(0);
            this.listener.onDefaultLocationChanged(model);
            final String address = model.name;
            // cur_city_name keeps the text before the first comma of the name, so "Town, Region"
            // stores "Town".
            this.settings.setString("cur_city_name", address.substring(0, address.indexOf(",")));
            // The default is stored twice, as a list index and as a serialized model. A JSON error
            // leaves the index stored and the model string unchanged.
            this.settings.setInt("default_location_position", position);
            try {
                this.settings.setString("default_location_model", WeatherUtils.locationToJson(model));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The screen is popped even when listener is null, in which case nothing else happened.
        if (this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @OnClick({R.id.ll_add_location})
    void onAddLocation() {
        // The search screen is added over layout_main with this fragment as its
        // LocationPickListener, so a pick arrives in onLocationPicked. addToBackStack lets back
        // return here.
        this.requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.layout_main, SearchLocationFragment.newInstance(this)).addToBackStack(null).commit();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // bind must run before setupViews, which uses the bound toolbar, icon and list views.
        // settings is assigned for the row callbacks, and wallpaperView is set before
        // applyWallpaper is called.
        final View view = inflater.inflate(R.layout.fragment_manager_location, container, false);
        ButterKnife.bind(this, view);
        this.settings = AppPrefs.getInstance();
        this.wallpaperView = view.findViewById(R.id.iv_wallpaper);
        this.applyWallpaper();
        this.setupViews(view);
        return view;
    }

    @OnClick({R.id.btn_more})
    void onCurLocationMoreClick(final View view) {
        // The popup is anchored to the tapped more button. Delete is hidden because this menu
        // belongs to the current-location row, which is not in locationList.
        final PopupMenu popupMenu = new PopupMenu(this.getContext(), view);
        popupMenu.inflate(R.menu.menu_location_more);
        popupMenu.getMenu().findItem(R.id.action_delete).setVisible(false);
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            // Making the current location the default clears both preferences (to -1 and null) and
            // reports null to the listener. The home caches are deleted only when
            // isDefaultLocation() returns false.
            if (menuItem.getItemId() == R.id.action_set_default) {
                if (!WeatherUtils.isDefaultLocation()) {
                    ManagerLocationFragment.this.deleteCacheFile("home_current.json");
                    ManagerLocationFragment.this.deleteCacheFile("home_hourly.json");
                    ManagerLocationFragment.this.deleteCacheFile("home_daily.json");
                }
                ManagerLocationFragment.this.settings.setInt("default_location_position", -1);
                ManagerLocationFragment.this.settings.setString("default_location_model", null);
                if (ManagerLocationFragment.this.listener != null) {
                    ManagerLocationFragment.this.listener.onDefaultLocationChanged(null);
                }
                if (ManagerLocationFragment.this.getActivity() != null) {
                    ManagerLocationFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            // Returning false reports the item as not consumed. The work has already been done
            // above.
            return false;
        });
        popupMenu.show();
    }

    @OnClick({R.id.text_cur_location})
    void onCurrentLocationClick() {
        // Follows the same cache rule as the more menu. firstRun then mirrors isDefaultLocation(),
        // and the listener receives null to mean the current-location row rather than a saved one.
        if (!WeatherUtils.isDefaultLocation()) {
            this.deleteCacheFile("home_current.json");
            this.deleteCacheFile("home_hourly.json");
            this.deleteCacheFile("home_daily.json");
        }
        MainActivity.firstRun = WeatherUtils.isDefaultLocation();
        if (this.listener != null) {
            this.listener.onLocationChosen(null);
        }
        if (this.getActivity() != null) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onLocationPicked(final LocationModel locationModel) {
        // Duplicates are detected by key. A key already in the list ends the method early, so the
        // file is not rewritten either.
        if (this.listener != null) {
            final Iterator<LocationModel> iterator = this.locationList.iterator();
            while (iterator.hasNext()) {
                if (locationModel.getKey().equals(iterator.next().getKey())) {
                    return;
                }
            }
            // The position is one past the current size. For example, with three saved rows the
            // new model gets position 4 but sits at list index 3, and only the list index goes to
            // the adapter.
            locationModel.setPosition(this.locationList.size() + 1);
            this.locationList.add(locationModel);
            this.locationAdapter.notifyItemInserted(this.locationList.size() - 1);
        }
        // The list is saved even when listener is null, although it is then unchanged.
        this.saveLocationList();
    }

    @Override
    public void refreshActivity() {
        // Tells the listener that nothing was chosen before the base implementation runs.
        if (this.listener != null) {
            this.listener.onSelectionCleared();
        }
        super.refreshActivity();
    }

    @Override
    public void onLocationDeleted(final int position) {
        // The row index is captured when the dialog opens and used on confirm. Cancel does
        // nothing.
        new AlertDialog.Builder(this.requireContext(), R.style.AppCompatAlertDialog).setTitle(R.string.delete_location)
                .setMessage(R.string.msg_delete_location).setPositiveButton(R.string.delete, (dialog, id) -> {
                    // Removal, the adapter notice and cleanup of that key's three cache files all
                    // happen before the default is adjusted. The file is saved with the row
                    // already gone.
                    final LocationModel locationModel = ManagerLocationFragment.this.locationList.remove(position);
                    ManagerLocationFragment.this.locationAdapter.notifyItemRemoved(position);
                    ManagerLocationFragment.this.deleteCacheFile(locationModel.getKey() + "_current.json");
                    ManagerLocationFragment.this.deleteCacheFile(locationModel.getKey() + "_hourly.json");
                    ManagerLocationFragment.this.deleteCacheFile(locationModel.getKey() + "_daily.json");
                    ManagerLocationFragment.this.saveLocationList();
                    if (ManagerLocationFragment.this.listener != null) {
                        // position is compared with the stored default before any reset. Deleting
                        // the default resets it to -1 and reloads the notification through
                        // WeatherService; deleting a row above it moves it up one row.
                        final int defaultPosition = ManagerLocationFragment.this.settings.getInt("default_location_position", -1);
                        // For example, with default 4, deleting row 1 stores 3, so the index still
                        // points at the same model.
                        if (defaultPosition > position) {
                            ManagerLocationFragment.this.settings.setInt("default_location_position", defaultPosition - 1);
                        }
                        if (defaultPosition == position) {
                            ManagerLocationFragment.this.deleteCacheFile("home_current.json");
                            ManagerLocationFragment.this.deleteCacheFile("home_hourly.json");
                            ManagerLocationFragment.this.deleteCacheFile("home_daily.json");
                            ManagerLocationFragment.this.settings.setInt("default_location_position", -1);
                            ManagerLocationFragment.this.settings.setString("default_location_model", null);
                            ManagerLocationFragment.this.ivLocation.setImageResource(R.drawable.ic_home);
                            MainActivity.firstRun = false;
                            final Intent intent = new Intent(ManagerLocationFragment.this.requireContext(), WeatherService.class);
                            intent.setAction("action_reload_notification");
                            ManagerLocationFragment.this.requireContext().startService(intent);
                        }
                        // The listener hears about the removal after any reset of the default.
                        ManagerLocationFragment.this.listener.onLocationRemoved(locationModel);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * Deletes a file in the cache dir. A missing file is ignored and the delete
     * result is not checked.
     */
    private void deleteCacheFile(final String fileName) {
        // The fully qualified WeatherUtils is a different class from the imported one, whose
        // simple name is already taken in this file.
        final File file = new File(app.weather.net.WeatherUtils.getCacheDirPath(this.requireContext()), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Callbacks to the owner of this screen. A null location stands for the current-location row
     * rather than a saved one. onLocationChosen(null) comes from tapping that row, and
     * onDefaultLocationChanged(null) comes from making it the default.
     */
    interface LocationSelectionListener {
        void onDefaultLocationChanged(final LocationModel location);

        void onSelectionCleared();

        void onLocationChosen(final LocationModel location);

        void onLocationRemoved(final LocationModel location);
    }
}
