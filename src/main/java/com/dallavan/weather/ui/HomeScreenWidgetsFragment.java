/*
 * Shows a two-column grid of widget entries and acts on the one tapped, which WidgetAdapter
 * reports back through onWidgetSelected. Positions 0 to 6 map to widget provider classes. On
 * Android O and later, when the launcher supports it, the system pin-widget request is made;
 * otherwise GuideFragment is pushed on the back stack to explain adding widgets by hand. Position
 * 7 opens another app instead, or its store page when that app is not installed.
 */
package com.dallavan.weather.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.core.AppUtils;
import com.dallavan.weather.ui.adapters.WidgetAdapter;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.dallavan.weather.widget.WeatherWidgetDaily;
import com.dallavan.weather.widget.WeatherWidgetHourly;
import com.fried.freeapp.live.weather.forecast.R;

public class HomeScreenWidgetsFragment extends BaseWallpaperFragment implements WidgetAdapter.OnWidgetSelectListener {

    /**
     * Index i is the provider pinned when grid item i is tapped, so this order must match the
     * adapter's item order; seven entries, indices 0 to 6.
     */
    private Class<?>[] widgetClasses = new Class[]{
            WeatherWidget4x1.class,
            WeatherWidget4x2.class,
            WeatherWidgetHourly.class,
            WeatherWidgetDaily.class,
            WeatherWidget4x4.class,
            WeatherWidgetBg2.class,
            WeatherWidgetBg1.class
    };

    @Override
    public void onWidgetSelected(int position) {
        // Position 7 is one past the last index of widgetClasses, so it is handled and returned
        // before the array is indexed.
        if (position == 7) {
            if (AppUtils.isAppInstalled("com.bsoftstudio.airforce", requireActivity())) {
                Intent launchIntent = requireActivity().getPackageManager().getLaunchIntentForPackage("com.bsoftstudio.airforce");
                // getLaunchIntentForPackage can return null, for instance for a package with no
                // launcher activity, in which case nothing is started.
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            } else {
                AppUtils.openStorePage(requireActivity(), "com.bsoftstudio.airforce");
            }
            return;
        }

        // requestPinAppWidget exists only from API 26, and even there the launcher may not support
        // pinning, so both checks guard the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                AppWidgetManager.getInstance(getContext())
                        .isRequestPinAppWidgetSupported()) {
            ComponentName provider = new ComponentName(requireActivity(), widgetClasses[position]);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getContext());
            // Passes empty extras and no success callback; the launcher handles the confirmation
            // itself.
            appWidgetManager.requestPinAppWidget(provider, new Bundle(), null);
        } else {
            // Added over layout_main rather than replacing it, and put on the back stack, so
            // GuideFragment's popBackStack returns to this screen.
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_main, new GuideFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WidgetAdapter adapter = new WidgetAdapter(getActivity(), this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_widgets);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter);
    }
}
