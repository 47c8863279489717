/*
 * Lets the user type a place name, runs a location search on submit and shows the matches in a
 * list; picking one pops this screen and hands the location to the listener given to newInstance.
 * onCreateView registers the fragment with CallbackRegistry so results arrive in
 * onLocationsLoaded. That method drops replies for a query no longer in the box, falls back to an
 * English search when a non-English search returns nothing, and otherwise copies the results into
 * the shared locations list. The list refresh is posted through uiHandler, which onDestroy nulls
 * while unregistering the callback.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.data.callback.CallbackRegistry;
import app.weather.loader.LocationSearch;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.ui.adapters.LocationAdapter;
import com.dallavan.weather.ui.views.AVLoadingIndicatorView;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.WeatherUtils;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment extends BaseWallpaperFragment
    implements LocationSearch.LocationCallback, LocationAdapter.OnLocationActionListener {

  /**
   * The only message code uiHandler reacts to; other messages go straight to the base handler.
   */
  private static final int MESSAGE_SHOW_RESULTS = 21;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.search_view) SearchView searchView;
  @BindView(R.id.loading_indicator_view) AVLoadingIndicatorView loadingIndicatorView;
  @BindView(R.id.rv_location) RecyclerView rvLocation;
  /**
   * Handed to the adapter and afterwards only mutated in place, never reassigned, so clear and
   * addAll followed by notifyDataSetChanged update the list.
   */
  private List<LocationModel> locations = new ArrayList<>();
  private LocationAdapter locationAdapter;
  /**
   * Held in a plain field set by newInstance rather than in the arguments bundle;
   * onLocationSelected allows it to be null.
   */
  private LocationPickListener locationListener;

  @SuppressLint("HandlerLeak")
  private Handler uiHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      if (msg.what == MESSAGE_SHOW_RESULTS) {
        loadingIndicatorView.hide();
        rvLocation.scrollToPosition(0);
        locationAdapter.notifyDataSetChanged();
      }
      super.handleMessage(msg);
    }
  };

  @Nullable
  @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_search_location, container, false);
    ButterKnife.bind(this, root);
    CallbackRegistry.getInstance().register(this);
    // Both inherited fields are set before applyWallpaper, which takes no arguments.
    settings = AppPrefs.getInstance();
    wallpaperView = root.findViewById(R.id.iv_wallpaper);
    applyWallpaper();
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(
            v -> refreshActivity());
    loadingIndicatorView.hide();
    // Expands the search field at once instead of waiting for a tap on the search icon.
    searchView.onActionViewExpanded();
    SearchManager searchManager = (SearchManager) requireActivity().getSystemService(
        Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(
        searchManager.getSearchableInfo(requireActivity().getComponentName()));
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Returning true marks the query as handled, so SearchView does not run its default search
        // action.
        search(query.trim());
        return true;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Typing triggers nothing; a search runs only on submit.
        return true;
      }
    });

    locationAdapter = new LocationAdapter(getContext(), locations, this, true);
    rvLocation.setLayoutManager(new LinearLayoutManager(getActivity()));
    rvLocation.setAdapter(locationAdapter);
    return root;
  }

  @Override public void onDestroy() {
    CallbackRegistry.getInstance().unregister();
    // onLocationsLoaded checks for this null and then skips posting the refresh.
    uiHandler = null;
    super.onDestroy();
  }

  public static SearchLocationFragment newInstance(LocationPickListener listener) {
    SearchLocationFragment fragment = new SearchLocationFragment();
    fragment.locationListener = listener;
    return fragment;
  }

  private void search(String query) {
    // An empty query after trimming clears old results instead of searching; for example,
    // submitting three spaces empties the list.
    if (query.isEmpty()) {
      loadingIndicatorView.hide();
      locations.clear();
      locationAdapter.notifyDataSetChanged();
    } else {
      loadingIndicatorView.show();
      if (WeatherUtils.isNetworkConnected(requireContext())) {
        LocationSearch.searchLocations(getContext(), query);
      } else {
        loadingIndicatorView.hide();
        Toast.makeText(getContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override public void refreshActivity() {
    searchView.onActionViewCollapsed();
    requireActivity().getSupportFragmentManager().popBackStack();
  }

  @Override public void onLocationSelected(int position) {
    // Read before refreshActivity pops this screen.
    LocationModel model = locations.get(position);
    refreshActivity();
    if (locationListener != null) {
      // Each pick gets a fresh id from the current time in milliseconds, so picking the same place
      // twice yields two distinct ids.
      model.setId("" + System.currentTimeMillis());
      locationListener.onLocationPicked(model);
    }
  }

  @Override public void onLocationDeleted(int position) {
    // do nothing
  }

  @Override public void onDefaultSet(int position) {

  }

  @Override
  public void onLocationsLoaded(List<LocationModel> results, String query, boolean english) {

    // Ignore results for a query that is no longer in the search box
    if (!query.equals(searchView.getQuery().toString().trim())) return;

    // A reply flagged english always takes this branch, so an English fallback result replaces the
    // list even when empty and cannot trigger another fallback.
    if (english || !results.isEmpty()) {//Directly use the list we get no matter it is empty or not
      locations.clear();
      locations.addAll(results);
      if (uiHandler != null) uiHandler.sendEmptyMessage(MESSAGE_SHOW_RESULTS);
    } else { //List is empty, allow fallback
      // Only a non-English search with no matches reaches here; the spinner stays visible until a
      // later reply is posted through uiHandler.
      LocationSearch.searchLocationsEn(getContext(), query);
    }
  }

  public interface LocationPickListener {
    void onLocationPicked(LocationModel location);
  }
}
