/*
 * Runs the main weather screen: a three-page pager for current, hourly and daily weather, plus a
 * drawer menu, a toolbar with the location name, a temperature unit switch, a wallpaper and an ad
 * banner. A weather load registers this fragment in CallbackRegistry under "home" plus the
 * location id, then starts WeatherService with the LocationModel. The WeatherListener callbacks
 * store the results in fields and post a message to uiHandler, which pushes the data into the page
 * fragments. Three loaded flags are reset on each load, and the activity's onWeatherLoaded runs
 * once all three are set.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.core.AppUtils;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.views.toggleswitch.ToggleSwitch;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.Logger;
import com.dallavan.weather.util.WeatherUtils;
import com.dallavan.weather.widget.WeatherWidget4x1;
import com.dallavan.weather.widget.WeatherWidget4x2;
import com.dallavan.weather.widget.WeatherWidget4x4;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.bstech.weatherlib.models.CurrentWeather;
import com.bstech.weatherlib.models.DailyForecast;
import com.bstech.weatherlib.models.HourlyForecast;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.material.tabs.TabLayout;

import app.weather.data.callback.CallbackRegistry;
import app.weather.data.callback.WeatherListener;

import java.util.ArrayList;
import java.util.List;

import nl.psdcompany.duonavigationdrawer.views.DuoDrawerLayout;
import nl.psdcompany.duonavigationdrawer.widgets.DuoDrawerToggle;

public class MainFragment
  extends Fragment
  implements UnitSettingFragment.OnUnitSettingsChangedListener, WeatherListener, ManagerLocationFragment.LocationSelectionListener, ChangeWallpaperDialog.OnWallpaperSelectedListener
{
  /**
   * Page indexes serve as pager positions and as the final part of the tag that getPageFragment
   * searches for. PAGE_COUNT must match the cases handled in WeatherPagerAdapter.getItem.
   */
  private static final int PAGE_CURRENT = 0;
  private static final int PAGE_HOURLY = 1;
  private static final int PAGE_DAILY = 2;
  private static final int PAGE_COUNT = 3;
  /**
   * There is one message code per forecast kind; each callback sends only its code, and the data
   * travels through fields.
   */
  private static final int MSG_CURRENT = 11;
  private static final int MSG_HOURLY = 12;
  private static final int MSG_DAILY = 13;
  @BindView(R.id.drawer_layout)
  DuoDrawerLayout drawerLayout;
  @BindView(R.id.fl_ad_banner)
  FrameLayout flAdBanner;
  @BindView(R.id.nav_pro_version)
  View proVersion;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.text_location)
  TextView textLocation;
  @BindView(R.id.switch_temperature)
  ToggleSwitch switchTemperature;
  @BindView(R.id.tab_layout)
  TabLayout tabLayout;
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.iv_nav_wallpaper)
  ImageView ivNavWallpaper;
  @BindView(R.id.iv_wallpaper)
  ImageView ivWallpaper;
  /**
   * Set in onCreateView by casting the host activity, so this fragment assumes it is hosted by
   * MainActivity.
   */
  private MainActivity mainActivity;
  /**
   * Created only when the app is not premium; loadAd checks the same flag before using it.
   */
  private AdBannerLoader adBanner;
  private AppPrefs settings;
  private LocationModel locationModel;
  /**
   * The two lists are cleared and refilled on each load rather than replaced, so each field keeps
   * the same list instance across loads.
   */
  private List<DailyForecast> dailyForecasts = new ArrayList<>();
  private List<HourlyForecast> hourlyForecasts = new ArrayList<>();
  /**
   * Stored by onLocationRemoved and compared later in onSelectionCleared.
   */
  private LocationModel removedLocation;
  private CurrentWeather currentWeather;
  /**
   * Each flag is set when its message is handled and reset by onLocationChanged and
   * reloadLocation. Once all three are true, every later message calls onWeatherLoaded again until
   * the next reset.
   */
  private boolean currentLoaded = false;
  private boolean dailyLoaded = false;
  private boolean hourlyLoaded = false;
  /**
   * Indexed by the saved wallpaper number in onWeatherSelected-style calls: positions 0 to 13 pick
   * a built-in drawable, and -1 means a custom bitmap.
   */
  private int[] wallpaperIds = {R.drawable.wallpaper0, R.drawable.wallpaper1,
    R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4,
    R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7,
    R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10,
    R.drawable.wallpaper11, R.drawable.wallpaper12, R.drawable.wallpaper13};
  /**
   * Created with the fragment, so it handles messages on the looper of the thread that built the
   * fragment. It is set to null in onDestroy, which turns the load callbacks into no-ops.
   */
  @SuppressLint("HandlerLeak")
  private Handler uiHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_CURRENT: {
          // The page may not exist yet, in which case getPageFragment returns null and the
          // instanceof check skips the update. The flag is still set.
          BaseSwipeRefreshFragment fragment = getPageFragment(PAGE_CURRENT);
          if (fragment instanceof CurrentConditionFragment)
            ((CurrentConditionFragment) fragment).setWeather(currentWeather, 0);

          currentLoaded = true;
          break;
        }
        case MSG_HOURLY: {
          BaseSwipeRefreshFragment fragment = getPageFragment(PAGE_HOURLY);
          if (fragment instanceof HourlyForecastFragment)
            ((HourlyForecastFragment) fragment).setHours(hourlyForecasts);

          fragment = getPageFragment(PAGE_CURRENT);
          if (fragment instanceof CurrentConditionFragment) {
            // Reads index 0, so the first hour's rain probability is what the current page shows.
            HourlyForecast hourly = hourlyForecasts.get(0);
            ((CurrentConditionFragment) fragment).setRainProbability(hourly.rainProbability);
          }

          hourlyLoaded = true;
          break;
        }
        case MSG_DAILY: {
          BaseSwipeRefreshFragment fragment = getPageFragment(PAGE_DAILY);
          if (fragment instanceof DailyForecastFragment)
            ((DailyForecastFragment) fragment).setDays(dailyForecasts);

          fragment = getPageFragment(PAGE_CURRENT);
          if (fragment instanceof CurrentConditionFragment) {
            // The first daily entry supplies the sunrise and sunset times. Its date string is
            // parsed for a zone id so those times can be placed in the location's zone.
            DailyForecast daily = dailyForecasts.get(0);
            ((CurrentConditionFragment) fragment).updateSunTimes(daily.sunSet, daily.sunRise,
              app.weather.net.WeatherUtils.parseZoneId(daily.date));
          }

          dailyLoaded = true;
        }
        break;
      }

      // A message may arrive after the fragment has left its activity, so the activity is checked
      // for null before onWeatherLoaded is called.
      if (currentLoaded && dailyLoaded && hourlyLoaded)
        if (getActivity() != null) ((MainActivity) getActivity()).onWeatherLoaded();
    }
  };

  /**
   * The only menu item handled is the location action, which opens the same manager screen as the
   * drawer entry. Any other item returns false.
   */
  private void setupToolbar() {
    toolbar.setNavigationIcon(R.drawable.ic_nav);
    toolbar.inflateMenu(R.menu.menu_home);
    toolbar.setOnMenuItemClickListener((item) -> {
      switch (item.getItemId()) {
        case R.id.action_location: {
          onNavManagerLocation();
          return true;
        }
      }
      return false;
    });
    textLocation.setSelected(true);
  }

  /**
   * The premium check runs first. On first creation locationModel is still null, so
   * hideAdAndRefresh only hides views and its reloadLocation call returns early.
   */
  private void setupViews() {
    if (MyApplication.isPremium)
      hideAdAndRefresh();
    else {
      adBanner = AdBannerLoader.create(requireActivity(), flAdBanner)
        .setAdUnitId(getString(R.string.admob_banner_id));
      adBanner.load();
    }

    setupToolbar();

    // Swaps the toolbar navigation icon between back and menu as the drawer opens and closes.
    DuoDrawerToggle drawerToggle = new DuoDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        toolbar.setNavigationIcon(R.drawable.ic_back);
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        toolbar.setNavigationIcon(R.drawable.ic_nav);
      }
    };
    drawerLayout.setDrawerListener(drawerToggle);

    // Shows the last saved location name before any weather arrives. A missing preference yields
    // "", which is shown as is; only null falls back to the app name.
    String location = settings.getString("cur_location_name", "");
    Logger.logDebug("xxxxxxxxxx 1111", location);
    setLocationName(location);

    WeatherPagerAdapter pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(viewPager);
    // A limit of 2 with three pages keeps every page alive, so getPageFragment can reach each page
    // when data arrives, whatever tab is showing.
    viewPager.setOffscreenPageLimit(2);
    switchTemperature.setInnerPadding(16, 6, 16, 6);
    // Position 0 means Celsius and 1 means the other unit. For example, a stored true selects 0,
    // and the default false selects 1.
    switchTemperature.setCheckedTogglePosition(settings.getBoolean("is_celsius_unit", false) ? 0 : 1);
    // The preference is written before refreshAllTabs runs, so the pages read the new unit when
    // they redraw.
    switchTemperature.setOnToggleSwitchChangeListener((position, isRightChecked) -> {
      settings.setBoolean("is_celsius_unit", position == 0);
      refreshAllTabs();
    });
  }

  /**
   * Registers the callback before starting the service, so the listener is in place under "home"
   * plus the id when results are reported.
   */
  private void requestWeather() {
    CallbackRegistry.getInstance().register(this, "home" + locationModel.getId());
    Intent intent = new Intent(getContext(), WeatherService.class);
    intent.putExtra("LocationModel", locationModel);
    intent.setAction("action_weather_home");
    requireActivity().startService(intent);
  }

  /**
   * The dialog cannot be dismissed without a choice. OK opens Wi-Fi settings, and its result
   * returns to onActivityResult under REQUEST_CODE_WIFI; Cancel only stops the refresh spinners.
   */
  private void showNetworkDialog() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialog);
    alertDialog.setTitle(R.string.network_not_found);
    alertDialog.setMessage(R.string.msg_network_not_found)
      .setCancelable(false)
      .setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI);
      }).setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> {
      setAllRefreshing(false);
    });
    alertDialog.create().show();
  }

  /**
   * Each page redraws from its own data via notifyDataChanged. The weather service is restarted
   * only when notifications are enabled, presumably so it picks up the new unit.
   */
  private void refreshAllTabs() {
    refreshTab(PAGE_CURRENT);
    refreshTab(PAGE_DAILY);
    refreshTab(PAGE_HOURLY);
    if (settings.getBoolean("enable_notification", false))
      mainActivity.startWeatherService();
  }

  /**
   * Covers the five widget providers; updateWidget skips any provider that has no placed widgets.
   */
  private void updateWidgets() {
    updateWidget(WeatherWidget4x1.class, R.layout.weather_widget4x1);
    updateWidget(WeatherWidget4x2.class, R.layout.weather_widget4x2);
    updateWidget(WeatherWidget4x4.class, R.layout.weather_widget4x4);
    updateWidget(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
    updateWidget(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
  }

  private static final int REQUEST_CODE_WIFI = 14;

  /**
   * Handles the return from Wi-Fi settings. The result code is not checked; connectivity is tested
   * directly instead.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.logDebug("xxxxxxx", "network connecting");
    switch (requestCode) {
      case REQUEST_CODE_WIFI: {
        // If connected, loads the ad and then requests weather for the current locationModel.
        // Otherwise it stops the spinners and shows a toast.
        if (WeatherUtils.isNetworkConnected(requireContext())) {
          loadAd();
          requestWeather();
        } else {
          setAllRefreshing(false);
          Toast.makeText(requireContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_main, container, false);
    // Views must be bound before setupViews runs, because it reads the bound fields immediately.
    ButterKnife.bind(this, view);

    // mainActivity and settings must be set before setupViews, which reads settings and may use
    // mainActivity.
    mainActivity = (MainActivity) getActivity();
    settings = AppPrefs.getInstance();
    setupViews();

    // Applies the saved wallpaper, defaulting to the first built-in one (0).
    onWallpaperSelected(settings.getInt("wallpaper_number", 0));
    return view;
  }

  @Override
  public void onDestroy() {
    // Nulling the handler makes the three load callbacks ignore late results. Unregistering
    // removes this fragment from CallbackRegistry, but only when a location was ever set.
    uiHandler = null;
    if (locationModel != null) {
      CallbackRegistry.getInstance().unregister("home" + locationModel.getId());
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears both images when the view is torn down, so the views no longer hold the wallpaper
    // bitmaps.
    ivNavWallpaper.setImageBitmap(null);
    ivWallpaper.setImageBitmap(null);
  }

  /**
   * Most drawer entries call mainActivity.loadAds before opening their screen; feedback, share,
   * more apps and pro version do not.
   */
  @OnClick(R.id.nav_change_wallpaper)
  void onNavChangeWallpaper() {
    mainActivity.loadAds();
    ChangeWallpaperDialog.newInstance(this).show(getChildFragmentManager(), "DialogChangeWallpaper");
  }

  @OnClick(R.id.nav_feedback)
  void onNavFeedback() {
    AppUtils.sendFeedback(mainActivity, getString(R.string.app_name), "support@example.com");
  }

  @OnClick(R.id.nav_manager_location)
  void onNavManagerLocation() {
    mainActivity.loadAds();
    showFragment(ManagerLocationFragment.newInstance(this));
    drawerLayout.closeDrawer();
  }

  @OnClick(R.id.nav_more_app)
  void onNavMoreAppClick() {
    AppUtils.openStorePage(requireContext(), "com.videoshow.videomaker.videoeditor.slideshow");
  }

  @OnClick(R.id.nav_notification)
  void onNavNotificationClick() {
    mainActivity.loadAds();
    showFragment(NotificationSettingFragment.newInstance());
    drawerLayout.closeDrawer();
  }

  @OnClick(R.id.nav_prepare_go_out)
  void onNavPrepareClick() {
    mainActivity.loadAds();
    // The callback refreshes temperature warnings on the current page when the feature settings
    // report a change, if that page exists.
    showFragment(FeatureSettingFragment.newInstance(() -> {
      BaseSwipeRefreshFragment fragment = getPageFragment(PAGE_CURRENT);
      if (fragment instanceof CurrentConditionFragment) {
        ((CurrentConditionFragment) fragment).updateTemperatureWarnings();
      }
    }));
    drawerLayout.closeDrawer();
  }

  @OnClick(R.id.nav_pro_version)
  void onNavProVersion() {
    // Guarded because the click may come while the fragment is detached from its activity.
    if (getActivity() != null) {
      ((MainActivity) getActivity()).showPurchaseDialog();
    }
  }

  @OnClick(R.id.nav_share_app)
  void onNavShareAppClick() {
    AppUtils.shareApp(mainActivity, mainActivity.getPackageName());
  }

  @OnClick(R.id.nav_unit_setting)
  void onNavUnitSettingClick() {
    mainActivity.loadAds();
    showFragment(UnitSettingFragment.newInstance(this));
    drawerLayout.closeDrawer();
  }

  @OnClick(R.id.nav_widgets)
  void onNavWidgetsClick() {
    mainActivity.loadAds();
    showFragment(new WidgetTabsFragment());
    drawerLayout.closeDrawer();
  }

  /**
   * Same steps as reloadLocation but for a known non-null model, plus a connectivity check. The
   * service is started even when offline, and the network dialog is shown afterwards.
   */
  private void onLocationChanged(@NonNull LocationModel model) {
    this.locationModel = model;
    currentLoaded = false;
    dailyLoaded = false;
    hourlyLoaded = false;
    Logger.logDebug("xxxxxxxxx 2222", locationModel.name);
    setLocationName(locationModel.name);
    CallbackRegistry.getInstance().register(this, "home" + locationModel.getId());
    Intent intent = new Intent(getContext(), WeatherService.class);
    intent.putExtra("LocationModel", locationModel);
    intent.setAction("action_weather_home");
    requireActivity().startService(intent);

    if (!WeatherUtils.isNetworkConnected(requireContext())) {
      showNetworkDialog();
    }
  }

  /**
   * The drawer is anchored at the START edge, so this reports whether the drawer panel is showing.
   */
  boolean isDrawerOpen() {
    return this.drawerLayout.isDrawerOpen(GravityCompat.START);
  }

  /**
   * A null model keeps the current location. If none has ever been set, the method returns without
   * resetting flags or starting the service.
   */
  void reloadLocation(LocationModel model) {
    if (model != null) {
      this.locationModel = model;
    }

    if (locationModel == null) return;

    currentLoaded = false;
    dailyLoaded = false;
    hourlyLoaded = false;
    Logger.logDebug("xxxxxxxxx 2222", locationModel.name);
    setLocationName(locationModel.name);
    CallbackRegistry.getInstance().register(this, "home" + locationModel.getId());
    Intent intent = new Intent(getContext(), WeatherService.class);
    intent.putExtra("LocationModel", locationModel);
    intent.setAction("action_weather_home");
    requireActivity().startService(intent);
  }

  /**
   * Does nothing for premium users, whose adBanner was never created.
   */
  void loadAd() {
    if (!MyApplication.isPremium) adBanner.load();
  }

  /**
   * Syncs the switch to the stored unit, tells each page its units changed, and redraws the
   * widgets. Toggling the switch directly uses refreshAllTabs instead and does not touch the
   * widgets.
   */
  @Override
  public void onUnitSettingsChanged() {
    switchTemperature.setCheckedTogglePosition(settings.getBoolean("is_celsius_unit", false) ? 0 : 1);
    notifyTabUnitsChanged(PAGE_CURRENT);
    notifyTabUnitsChanged(PAGE_HOURLY);
    notifyTabUnitsChanged(PAGE_DAILY);
    updateWidgets();
  }

  /**
   * Skips pages that are not created yet or whose swipeRefresh view is not set.
   */
  private void setTabRefreshing(int position, boolean isRefreshing) {
    BaseSwipeRefreshFragment fragment = getPageFragment(position);
    if (fragment != null && fragment.swipeRefresh != null) {
      fragment.swipeRefresh.setRefreshing(isRefreshing);
    }
  }

  private void refreshTab(int position) {
    BaseSwipeRefreshFragment fragment = getPageFragment(position);
    if (fragment != null) {
      fragment.notifyDataChanged();
    }
  }

  /**
   * Copies the result into the shared list and leaves all view work to uiHandler.
   */
  @Override
  public void onHourlyWeatherLoaded(List<HourlyForecast> result, LocationModel model) {
    if (uiHandler != null) {
      hourlyForecasts.clear();
      hourlyForecasts.addAll(result);
      uiHandler.sendEmptyMessage(MSG_HOURLY);
    }
  }

  private void notifyTabUnitsChanged(int position) {
    BaseSwipeRefreshFragment fragment = getPageFragment(position);
    if (fragment != null) {
      fragment.notifyUnitsChanged();
    }
  }

  /**
   * Only records the removed location; any follow-up happens in onSelectionCleared.
   */
  @Override
  public void onLocationRemoved(LocationModel model) {
    this.removedLocation = model;
  }

  void setAllRefreshing(boolean isRefreshing) {
    setTabRefreshing(PAGE_CURRENT, isRefreshing);
    setTabRefreshing(PAGE_DAILY, isRefreshing);
    setTabRefreshing(PAGE_HOURLY, isRefreshing);
  }

  /**
   * Ignored until a location has been loaded. A non-null model switches location only when the
   * current key is null or differs, so choosing the same location again does nothing. A null model
   * means auto-detect: default-location users get refreshLocation(true), and others get
   * detectLocation.
   */
  @Override
  public void onLocationChosen(LocationModel model) {
    if (locationModel == null) return;
    if (model != null) {
      MainActivity.autoDetectLocation = false;
      if (locationModel.getKey() == null
        || !model.getKey().equals(locationModel.getKey())) {
        CallbackRegistry.getInstance().unregister("home" + locationModel.getId());
        setAllRefreshing(true);
        onLocationChanged(model);
      }
    } else {
      setAllRefreshing(true);
      CallbackRegistry.getInstance().unregister("home" + locationModel.getId());
      if (WeatherUtils.isDefaultLocation()) {
        mainActivity.refreshLocation(true);
      } else {
        mainActivity.detectLocation();
      }
      MainActivity.autoDetectLocation = true;
    }
  }

  /**
   * If the provider has no placed widgets, ids is empty and nothing happens. Otherwise it pushes a
   * bare RemoteViews of the layout, then broadcasts ACTION_APPWIDGET_UPDATE with those ids so the
   * provider redraws its own content.
   */
  private void updateWidget(Class<?> widgetClass, int layoutId) {
    Context context = requireContext();
    int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, widgetClass));
    if (ids.length > 0) {
      RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
      ComponentName widget = new ComponentName(context, widgetClass);
      AppWidgetManager.getInstance(context).updateAppWidget(widget, views);

      Intent intent = new Intent(context, widgetClass);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
      context.sendBroadcast(intent);
    }
  }

  /**
   * Hides the banner and the pro-version drawer entry, then refreshes the current page and reloads
   * the current location. The reload is a no-op when no location is set.
   */
  void hideAdAndRefresh() {
    flAdBanner.setVisibility(View.GONE);
    proVersion.setVisibility(View.GONE);

    BaseSwipeRefreshFragment fragment = getPageFragment(PAGE_CURRENT);
    if (fragment instanceof CurrentConditionFragment)
      ((CurrentConditionFragment) fragment).refreshData();

    reloadLocation(locationModel);
  }

  private BaseSwipeRefreshFragment getPageFragment(int position) {
    // Pages are looked up by the tag the pager adapter gives them
    Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    // Returns null when the page has not been created or is not a BaseSwipeRefreshFragment, and
    // every caller checks for that.
    if (fragment instanceof BaseSwipeRefreshFragment) {
      return (BaseSwipeRefreshFragment) fragment;
    }
    return null;
  }

  @Override
  public void onSelectionCleared() {
    // Acts only when the removed location has the same key as the current one, so locationModel
    // must already be set. removedLocation is not cleared afterwards.
    if (removedLocation != null && removedLocation.getKey().equals(locationModel.getKey())) {
      MainActivity.firstRun = true;
      setAllRefreshing(true);
      CallbackRegistry.getInstance().unregister("home" + locationModel.getId());
      mainActivity.refreshWeather();
      MainActivity.autoDetectLocation = WeatherUtils.isDefaultLocation();
    }
  }

  /**
   * Non-negative positions index wallpaperIds, -1 loads the custom background, and other negatives
   * are ignored. A null custom bitmap leaves the current images in place.
   */
  @Override
  public void onWallpaperSelected(int position) {
    if (position >= 0) {
      ivWallpaper.setImageResource(wallpaperIds[position]);
      ivNavWallpaper.setImageResource(wallpaperIds[position]);
    } else if (position == -1) {
      Bitmap bitmap = WeatherUtils.loadBackground(requireContext());
      if (bitmap != null) {
        ivWallpaper.setImageBitmap(bitmap);
        ivNavWallpaper.setImageBitmap(bitmap);
      }
    }
  }

  /**
   * Only null falls back to the app name; an empty string is shown as is.
   */
  public void setLocationName(String name) {
    if (name == null) textLocation.setText(R.string.app_name);
    else textLocation.setText(name);
  }

  /**
   * Adds the screen on top of the activity's layout_main instead of replacing it, and puts it on
   * the back stack so Back removes it. commitAllowingStateLoss lets the commit go through even
   * after state has been saved.
   */
  private void showFragment(BaseWallpaperFragment fragment) {
    FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
    transaction.add(R.id.layout_main, fragment).addToBackStack(null).commitAllowingStateLoss();
  }

  /**
   * Stores the result and leaves all view work to uiHandler, as the other load callbacks do.
   */
  @Override
  public void onCurrentWeatherLoaded(CurrentWeather curWeather, LocationModel model) {
    if (uiHandler != null) {
      this.currentWeather = curWeather;
      uiHandler.sendEmptyMessage(MSG_CURRENT);
    }
  }

  @Override
  public void onDailyWeatherLoaded(List<DailyForecast> result, LocationModel model) {
    if (uiHandler != null) {
      dailyForecasts.clear();
      dailyForecasts.addAll(result);
      uiHandler.sendEmptyMessage(MSG_DAILY);
    }
  }

  /**
   * Expects locationModel to be set, since its id builds the key to unregister. A null model falls
   * back to refreshWeather with auto-detect on; otherwise the given model is loaded directly.
   */
  @Override
  public void onDefaultLocationChanged(LocationModel model) {
    MainActivity.firstRun = true;
    setAllRefreshing(true);
    CallbackRegistry.getInstance().unregister("home" + locationModel.getId());
    if (model == null) {
      mainActivity.refreshWeather();
      MainActivity.autoDetectLocation = true;
    } else {
      MainActivity.autoDetectLocation = false;
      reloadLocation(model);
    }
  }

  /**
   * Page fragments are children of this fragment's child manager, which is where getPageFragment
   * looks for them.
   */
  class WeatherPagerAdapter extends FragmentPagerAdapter {

    WeatherPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      switch (position) {
        case PAGE_CURRENT:
          return getString(R.string.today);
        case PAGE_HOURLY:
          return getString(R.string.hourly);
        case PAGE_DAILY:
          return getString(R.string.daily);
      }

      return super.getPageTitle(position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
      switch (position) {
        case PAGE_CURRENT:
          return CurrentConditionFragment.newInstance();
        case PAGE_HOURLY:
          return HourlyForecastFragment.newInstance();
        case PAGE_DAILY:
          return DailyForecastFragment.newInstance();
        default:
          return null;
      }
    }

    @Override
    public int getCount() {
      return PAGE_COUNT;
    }
  }
}
