/*
 * Screen with two tabs, home-screen widgets and notification styles, under a toolbar whose back
 * icon pops the back stack. Users who are not premium also see a banner ad. A pager adapter on the
 * child fragment manager builds the tab pages, so they belong to this fragment.
 */
package com.dallavan.weather.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.weather.MyApplication;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the widget and notification styles in tabs.
 */
public class WidgetTabsFragment extends BaseWallpaperFragment {

    @Override
    public void refreshActivity() {
        // Replaces the base action so back only pops the stack and skips the purchase dialog
        // check.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> refreshActivity());
        // Premium users get no banner; the container is left as the layout defines it.
        if (!MyApplication.isPremium) {
            FrameLayout flBanner = view.findViewById(R.id.fl_ad_banner);
            AdBannerLoader.create(requireActivity(), flBanner)
                    .setAdUnitId(getString(R.string.admob_banner_id))
                    .load();
        }

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager ties the page fragments to this fragment's lifetime rather
        // than the activity's.
        viewPager.setAdapter(new WidgetTabsPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Tab titles come from the adapter's getPageTitle, so tabs and pages stay in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Maps positions 0 and 1 to the widget and notification tabs; getCount returns 2, so only
     * these positions are requested.
     */
    private class WidgetTabsPagerAdapter extends FragmentPagerAdapter {

        private static final int TAB_WIDGET = 0;
        private static final int TAB_NOTIFICATION = 1;

        WidgetTabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // The cases are listed in reverse order but keyed by the constants, so position 0
            // still gets the widget title.
            switch (position) {
                case TAB_NOTIFICATION:
                    return getString(R.string.notification);
                case TAB_WIDGET:
                    return getString(R.string.widget);
                default:
                    return null;
            }
        }

        @Override
        @NonNull
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_WIDGET:
                    return new HomeScreenWidgetsFragment();
                case TAB_NOTIFICATION:
                    // The notification tab is WidgetsFragment, whose grid lists notification
                    // styles.
                    return new WidgetsFragment();
                default:
                    return null;
            }
        }
    }
}
