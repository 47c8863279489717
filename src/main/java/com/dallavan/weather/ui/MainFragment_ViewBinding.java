/*
 * Binds views from MainFragment's layout to the fragment's fields and connects the navigation
 * drawer items to the fragment's handler methods. The constructor looks up each required view in
 * source by resource ID and stores it in the fragment. For each clickable item it keeps a private
 * reference and installs a debouncing listener that calls the matching fragment method. unbind
 * reverses all of this: it clears the fragment's fields, detaches every listener and drops the
 * references. It works once per binding, and a second call throws. The binding is built on the UI
 * thread with the inflated root view as source.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.material.tabs.TabLayout;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;

public class MainFragment_ViewBinding implements Unbinder {
	/**
	 * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
	 */
	private MainFragment target;

	/**
	 * Views that received click listeners, kept so that unbind can remove those listeners.
	 * proVersionView is the same view as target.proVersion.
	 */
	private View proVersionView;
	private View navManagerLocationView;
	private View navNotificationView;
	private View navPrepareView;
	private View navUnitSettingView;
	private View navWidgetsView;
	private View navMoreAppView;
	private View navShareAppView;
	private View navFeedbackView;
	private View navChangeWallpaperView;

	@UiThread
	public MainFragment_ViewBinding(final MainFragment target, View source) {
		// target is final so the anonymous listeners below can capture it. Each required lookup
		// fails with the quoted description if the ID is missing from source or the view has a
		// different type.
		this.target = target;
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DuoDrawerLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
		target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
		target.switchTemperature = Utils.findRequiredViewAsType(source, R.id.switch_temperature, "field 'switchTemperature'", ToggleSwitch.class);

		// nav_pro_version is both a field and a click target, so it is fetched as a plain View and
		// stored in both the fragment field and proVersionView.
		View view = Utils.findRequiredView(source, R.id.nav_pro_version, "field 'proVersion' and method 'onNavProVersion'");
		target.proVersion = view;
		proVersionView = view;
		// DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap runs the
		// handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavProVersion();
			}
		});

		target.flAdBanner = Utils.findRequiredViewAsType(source, R.id.fl_ad_banner, "field 'flAdBanner'", FrameLayout.class);
		target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
		target.ivNavWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_nav_wallpaper, "field 'ivNavWallpaper'", ImageView.class);

		// The remaining drawer items have no field in the fragment. Only the private reference is
		// kept, and it exists for unbind.
		view = Utils.findRequiredView(source, R.id.nav_manager_location, "method 'onNavManagerLocation'");
		navManagerLocationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavManagerLocation();
			}
		});


		view = Utils.findRequiredView(source, R.id.nav_notification, "method 'onNavNotificationClick'");
		navNotificationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavNotificationClick();
			}
		});


		view = Utils.findRequiredView(source, R.id.nav_prepare_go_out, "method 'onNavPrepareClick'");
		navPrepareView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavPrepareClick();
			}
		});


		view = Utils.findRequiredView(source, R.id.nav_unit_setting, "method 'onNavUnitSettingClick'");
		navUnitSettingView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavUnitSettingClick();
			}
		});

		view = Utils.findRequiredView(source, R.id.nav_widgets, "method 'onNavWidgetsClick'");
		navWidgetsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavWidgetsClick();
			}
		});


		view = Utils.findRequiredView(source, R.id.nav_change_wallpaper, "method 'onNavChangeWallpaper'");
		navChangeWallpaperView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onNavChangeWallpaper();
			}
		});

		// These three items use the named listener classes, which receive this binding and the
		// fragment. They forward to the fragment method of the same name, just as the anonymous
		// listeners above do.
		view = Utils.findRequiredView(source, R.id.nav_more_app, "method 'onNavMoreAppClick'");
		navMoreAppView = view;
		view.setOnClickListener(new NavMoreAppClickListener(this, target));

		view = Utils.findRequiredView(source, R.id.nav_share_app, "method 'onNavShareAppClick'");
		navShareAppView = view;
		view.setOnClickListener(new NavShareAppClickListener(this, target));

		view = Utils.findRequiredView(source, R.id.nav_feedback, "method 'onNavFeedback'");
		navFeedbackView = view;
		view.setOnClickListener(new NavFeedbackClickListener(this, target));
	}

	@Override
	@CallSuper
	public void unbind() {
		// The local copy lets the fragment's fields be cleared after this.target has been set to
		// null.
		MainFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Set to null before anything else, so a repeated call hits the exception above.
		this.target = null;
		target.drawerLayout = null;
		target.toolbar = null;
		target.textLocation = null;
		target.tabLayout = null;
		target.viewPager = null;
		target.switchTemperature = null;
		target.proVersion = null;
		target.flAdBanner = null;
		target.ivWallpaper = null;
		target.ivNavWallpaper = null;
		// Removing each listener drops the view's reference to the fragment held through that
		// listener. Every view that got a listener in the constructor is cleared here, so a new
		// clickable item needs a line in both places.
		proVersionView.setOnClickListener(null);
		proVersionView = null;

		navManagerLocationView.setOnClickListener(null);
		navManagerLocationView = null;

		navNotificationView.setOnClickListener(null);
		navNotificationView = null;

		navPrepareView.setOnClickListener(null);
		navPrepareView = null;

		navUnitSettingView.setOnClickListener(null);
		navUnitSettingView = null;

		navWidgetsView.setOnClickListener(null);
		navWidgetsView = null;

		navMoreAppView.setOnClickListener(null);
		navMoreAppView = null;

		navShareAppView.setOnClickListener(null);
		navShareAppView = null;

		navFeedbackView.setOnClickListener(null);
		navFeedbackView = null;

		navChangeWallpaperView.setOnClickListener(null);
		navChangeWallpaperView = null;
	}
}
