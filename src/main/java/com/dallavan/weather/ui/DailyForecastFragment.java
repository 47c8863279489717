/*
 * Shows daily forecasts in a vertical list whose adapter shares the fragment's own list. setDays
 * replaces the contents in place and stops the refresh spinner. Tapping a row asks MainActivity to
 * load ads, then opens a detail dialog for that day with the zone id taken from the first day's
 * date.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.net.WeatherUtils;

import com.dallavan.weather.ui.adapters.DailyAdapter;
import com.bstech.weatherlib.models.DailyForecast;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily Forecast fragment.
 */
public class DailyForecastFragment extends BaseSwipeRefreshFragment implements DailyAdapter.OnDailyItemClickListener {

    private List<DailyForecast> days;
    private DailyAdapter dailyAdapter;
    private String timeZoneId;

    public static DailyForecastFragment newInstance() {
        return new DailyForecastFragment();
    }

    /**
     * Needs onCreateView to have run, since the list and adapter are made there. It also needs a
     * non-empty input, since the zone id is read from element 0.
     */
    void setDays(List<DailyForecast> days) {
        this.days.clear();
        this.days.addAll(days);
        // Reads the parameter, not the field; by now both hold the same items.
        timeZoneId = WeatherUtils.parseZoneId(days.get(0).date);
        dailyAdapter.setTimeZoneId(timeZoneId);
        dailyAdapter.notifyDataSetChanged();
        stopRefreshing();
    }

    @Override
    public void notifyDataChanged() {
        dailyAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyUnitsChanged() {
        dailyAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily, container, false);

        // The adapter gets this same list instance, so later updates must change it in place
        // rather than replace it.
        days = new ArrayList<>();
        dailyAdapter = new DailyAdapter(getActivity(), days, this);

        RecyclerView rvDaily = view.findViewById(R.id.rv_daily);
        rvDaily.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDaily.setAdapter(dailyAdapter);
        return view;
    }

    @Override
    public void onItemClick(int position) {
        ((MainActivity) requireActivity()).loadAds();

        DialogDailyDetail.newInstance(days.get(position), timeZoneId)
                .show(getChildFragmentManager(), "DialogDailyDetail");
    }
}
