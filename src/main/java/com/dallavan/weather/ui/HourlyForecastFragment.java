/*
 * Shows hourly forecasts in a vertical list backed by the fragment's own list, which the adapter
 * shares. setHours refills that list, adds a copy of the first hour at the front, sets the zone id
 * from the first hour's date and stops the spinner. Tapping a row asks MainActivity to load ads
 * and opens a detail dialog for that hour.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.net.WeatherUtils;

import com.dallavan.weather.ui.adapters.HourlyAdapter;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A hourly forecast fragment.
 */
public class HourlyForecastFragment extends BaseSwipeRefreshFragment implements HourlyAdapter.OnHourClickListener {

    private HourlyAdapter hourlyAdapter;
    private List<HourlyForecast> hours;
    private String timeZoneId;

    public static HourlyForecastFragment newInstance() {
        return new HourlyForecastFragment();
    }

    /**
     * Needs onCreateView to have run and at least one hour, since element 0 of the input is read
     * twice.
     */
    void setHours(List<HourlyForecast> hours) {
        this.hours.clear();
        this.hours.addAll(hours);
        // The first hour is inserted again at the front, so [h0, h1, h2] becomes [h0, h0, h1, h2],
        // and adapter rows 0 and 1 both bind h0.
        this.hours.add(0, hours.get(0));
        timeZoneId = WeatherUtils.parseZoneId(hours.get(0).date);
        hourlyAdapter.setTimeZoneId(timeZoneId);
        hourlyAdapter.notifyDataSetChanged();
        stopRefreshing();
    }

    @Override
    public void notifyDataChanged() {
        hourlyAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyUnitsChanged() {
        hourlyAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hourly, container, false);

        hours = new ArrayList<>();
        hourlyAdapter = new HourlyAdapter(getActivity(), hours, this);

        RecyclerView rvHourly = view.findViewById(R.id.rv_hourly);
        rvHourly.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvHourly.setAdapter(hourlyAdapter);
        return view;
    }

    @Override
    public void onHourClick(int pos) {
        ((MainActivity) requireActivity()).loadAds();

        // Uses the padded list, so a row position maps straight to an item: in the example above,
        // tapping row 2 opens h1.
        DialogHourlyDetail.newInstance(hours.get(pos), timeZoneId)
                .show(getChildFragmentManager(), "DialogHourlyDetail");
    }
}
