/*
 * Base for forecast screens with pull-to-refresh. The spinner starts as soon as a subclass's view
 * exists. A pull spins it again and asks the host MainActivity to start its location flow. The
 * subclass calls stopRefreshing once its new data is shown.
 */
package com.dallavan.weather.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fried.freeapp.live.weather.forecast.R;

public abstract class BaseSwipeRefreshFragment extends Fragment {

    SwipeRefreshLayout swipeRefresh;

    public abstract void notifyDataChanged();

    public abstract void notifyUnitsChanged();

    private void refreshData() {
        swipeRefresh.setRefreshing(true);
        // The host must be MainActivity, or the cast throws; a detached fragment skips the
        // request.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).startLocationFlow();
        }
    }

    void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass layout must hold a view with this id, or swipeRefresh stays null and the
        // next line throws.
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#327EC6"));
        swipeRefresh.setOnRefreshListener(this::refreshData);
        swipeRefresh.setRefreshing(true);
    }
}
