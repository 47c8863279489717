/*
 * Runs the app's single activity: it sets up billing, the exit dialog, an interstitial ad and the
 * location clients, then shows either a setup fragment or the main weather fragment. Location is
 * resolved through a chain of fallbacks: the fused provider after a settings check, the platform
 * network provider, an IP lookup, and location JSON cached in preferences. Each successful path
 * ends in updateHomeWeather, which hands the shared locationModel to the main fragment or to
 * WeatherService. The flags suppressLocationPrompt and ipLookupStarted are shared across these
 * callbacks to decide whether to show dialogs and whether the IP fallback may still be tried.
 * onCreate must run initLocationClients before showMainFragment, because the refresh paths read
 * locationModel and the location clients.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dallavan.core.ExitDialog;
import com.dallavan.core.InterstitialAdHelper;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.billing.BillingManager;
import com.dallavan.weather.billing.ProductIds;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.Logger;
import com.dallavan.weather.util.WeatherUtils;
import com.dallavan.weather.services.WeatherService;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The setup fragment calls back through onSetupNext when it finishes, which swaps in the main
 * fragment.
 */
public class MainActivity extends AppCompatActivity implements SetupUnitValueFragment.OnSetupNextListener {
    private static final String TAG = "WeatherApp";
    /**
     * Fused-provider request timing: updates are asked for every 10 s and accepted no faster than
     * every 5 s.
     */
    private static final long UPDATE_INTERVAL_MS = 10000L;
    private static final long FASTEST_INTERVAL_MS = 5000L;
    /**
     * Request codes for startActivityForResult and startResolutionForResult; onActivityResult
     * switches on them to resume the matching step.
     */
    private static final int REQUEST_LOCATION_SETTINGS = 100;
    private static final int REQUEST_NETWORK_SETTINGS = 101;
    private static final int REQUEST_RESOLUTION = 102;
    private static final int REQUEST_WIFI_SETTINGS = 103;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Created in showMainFragment and set to null in onDestroy, so it is null before the main
     * fragment is first shown and after the activity is destroyed.
     */
    public static Handler messageHandler;
    public static final int MSG_REFRESH = 122;
    public static final int MSG_REFRESH_FORCED = 123;
    public static final int MSG_LOAD_FAILED = 124;
    /**
     * Read once when the class loads and later read by startLocationFlow to choose between
     * automatic detection and reloading the stored location.
     */
    public static boolean autoDetectLocation = WeatherUtils.isDefaultLocation();
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;
    /**
     * Current location shared by every callback; the fused, IP and cache paths replace it with a
     * new object, while the platform listener edits it in place.
     */
    private LocationModel locationModel;
    private InterstitialAdHelper interstitialAd;
    private BillingManager billingHelper;

    private AppPrefs preferences;
    /**
     * Both prices stay empty until queryPurchases fills them; showPurchaseDialog skips or hides
     * the matching text while they are empty.
     */
    private String price = "";
    private String defaultPrice = "";
    private ExitDialog exitDialog;
    public static boolean firstRun = true;
    private SkuDetails removeAdsDetails;
    /**
     * Set by a forced refresh so refreshLocation does not turn on the refreshing state, and so the
     * next showNetworkSettingsDialog call is skipped once; several paths clear it again.
     */
    private boolean suppressLocationPrompt = false;
    /**
     * Set when an IP lookup starts and cleared when a device-location request starts;
     * MSG_LOAD_FAILED reads it so the IP fallback is tried at most once per location attempt.
     */
    private boolean ipLookupStarted = false;

    private boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when offline, so callers handle the no-network case themselves. The task runs
     * on the thread pool, and its result comes back on the main thread through applyIpLocation.
     */
    private void fetchLocationFromIp() {
        if (WeatherUtils.isNetworkConnected(this)) {
            Logger.log(TAG, "getLocationFromIp");
                showLoadingIndicator();
                ipLookupStarted = true;
                new IpLocationTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @SuppressLint("HandlerLeak")
    private void showMainFragment() {
        // The fragment is swapped in first so that later lookups at R.id.layout_main can find the
        // MainFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_main, new MainFragment()).commit();

        // With permission already granted it refreshes with isDefaultCheck true, which may ask the
        // user to enable GPS; otherwise Dexter requests the permission and the listener continues.
        if (hasFineLocationPermission()) {
            refreshLocation(true);
        } else {
            Dexter.withActivity(MainActivity.this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        super.onPermissionDenied(response);
                        // After a denial only the IP lookup is left, and it needs a network
                        // connection; offline, the user is prompted to open network settings.
                        if (WeatherUtils.isNetworkConnected(getApplicationContext())) {
                            fetchLocationFromIp();
                        } else {
                            showNoNetworkDialog();
                        }
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        super.onPermissionGranted(response);
                        refreshLocation(true);
                    }
                }).check();
        }

        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here because this method runs from onCreate or onSetupNext; each call replaces the
        // previous handler.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH_FORCED:
                        // The flag is set before refreshing so refreshLocation skips the
                        // refreshing state and the network dialog is skipped once.
                        suppressLocationPrompt = true;
                        refreshWeather();
                        break;
                    case MSG_REFRESH:
                        refreshWeather();
                        break;
                    case MSG_LOAD_FAILED:
                        // If a location provider is enabled and no IP lookup has been started yet,
                        // fall back to IP-based location lookup.
                        if (isLocationProviderEnabled() && !ipLookupStarted) {
                            fetchLocationFromIp();
                        } else {
                            hideLoadingIndicator();
                            showNoDataError();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void initLocationClients() {
        // Gives locationModel a value before any fix arrives, because refreshLocation sets its
        // status and the listener compares against its coordinates.
        locationModel = new LocationModel();
        locationModel.setId("current_location");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Platform listener used only when the settings check fails with an unhandled status code;
        // it edits locationModel in place.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Logger.logDebug("xxxxxxx", "activity onLocationChanged");
                if (location != null) {
                    // The distance check must run before the coordinates are overwritten below,
                    // since it compares the new fix with the model's current position; status 2
                    // marks a move of more than 20 km.
                    if (isFarFromSavedLocation(location.getLatitude(), location.getLongitude())) {
                        locationModel.status = 2;
                    }

                    locationModel.setLatitude(location.getLatitude());
                    locationModel.setLongitude(location.getLongitude());

                    // Reverse-geocoded name; an empty result keeps the previous name.
                    String addressName = WeatherUtils.getAddressName(getApplicationContext(),
                        locationModel.getLatitude(), locationModel.getLongitude());
                    if (!TextUtils.isEmpty(addressName)) {
                        locationModel.name = addressName;
                    }
                    updateHomeWeather();
                    // Unregisters after the first fix, so the listener yields a single location
                    // per request.
                    locationManager.removeUpdates(locationListener);
                } else {
                    // A null fix falls back to the IP lookup.
                    fetchLocationFromIp();
                }

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {
                Logger.logDebug("xxxxxxx", "onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                Logger.logDebug("xxxxxxx", "onProviderDisabled");
                // Losing the provider mid-request falls back to the IP lookup.
                fetchLocationFromIp();
            }
        };

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                super.onLocationResult(result);
                Logger.log(TAG, "onLocationResult");
                lastLocation = result.getLastLocation();
                // Computed against the previous model before the next line replaces it, so the
                // comparison uses the last known position.
                boolean farFromSavedLocation = isFarFromSavedLocation(lastLocation.getLatitude(), lastLocation.getLongitude());

                // Unlike the listener path, this builds a fresh model, so the id set in
                // initLocationClients is not kept; an id is set only in the non-default branch
                // below.
                locationModel = new LocationModel();
                if (farFromSavedLocation) {
                    locationModel.status = 2;
                }
                locationModel.setLatitude(lastLocation.getLatitude());
                locationModel.setLongitude(lastLocation.getLongitude());

                String addressName = WeatherUtils.getAddressName(getApplicationContext(),
                    locationModel.getLatitude(), locationModel.getLongitude());
                if (!TextUtils.isEmpty(addressName)) {
                    locationModel.name = addressName;
                }
                // In default-location mode the fix becomes type 0; otherwise it becomes type 1
                // with a timestamp id, matching applyIpLocation.
                if (WeatherUtils.isDefaultLocation()) {
                    locationModel.setType(0);
                } else {
                    locationModel.setType(1);
                    locationModel.setId(System.currentTimeMillis() + "");
                }

                updateHomeWeather();
                // One fix is enough, so fused updates stop after the first result.
                removeLocationUpdates();
            }

            @Override
            public void onLocationAvailability(LocationAvailability availability) {
                super.onLocationAvailability(availability);
                // When the fused provider reports no location, it switches to the IP lookup and
                // stops its own updates.
                if (!availability.isLocationAvailable()) {
                    Logger.log(TAG, "onLocationAvailability");
                    fetchLocationFromIp();
                    removeLocationUpdates();
                }
            }
        };
        // The same high-accuracy request is added to the settings request, so
        // checkLocationSettings tests whether the device can satisfy it.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_MS);
        locationRequest.setFastestInterval(FASTEST_INTERVAL_MS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Once the billing client is ready it loads SKU details; purchase updates turn on premium,
     * persist is_premium and refresh the main fragment without ads.
     */
    private void initBilling() {
        billingHelper = new BillingManager(this,
                new BillingManager.BillingListener() {
                    @Override
                    public void onBillingClientSetupFinished() {
                        // Billing client is ready - load the product prices
                        queryPurchases();
                    }

                    @Override
                    public void onPurchasesUpdated(List<Purchase> purchases) {
                        Logger.logDebug(TAG, "onPurchasesUpdated");
                        for (Purchase purchase : purchases) {
                            // Every purchase whose SKUs include the remove_ads SKU repeats the
                            // premium steps; other purchases are ignored.
                            if (purchase.getSkus().contains("com.top.weather.remove_ads")) {
                                Logger.log(TAG, "You are Premium! Congratulations!!!");
                                MyApplication.isPremium = true;
                                preferences.setBoolean("is_premium", true);

                                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                                if (fragment instanceof MainFragment) {
                                    MainFragment mainFragment = (MainFragment) fragment;
                                    mainFragment.hideAdAndRefresh();
                                    mainFragment.reloadLocation(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBillingError(String message, int billingResponseCode) {
                    }
                });
    }

    /**
     * The preference key depends on the mode: home_location_model in default-location mode,
     * otherwise default_location_model. The model is replaced whenever JSON is present, but the
     * weather update runs only when it has a name; a parse error is printed and leaves the model
     * unchanged.
     */
    private void loadCachedLocation() {
        try {
            String locationJson;
            if (WeatherUtils.isDefaultLocation()) {
                locationJson = preferences.getString("home_location_model", null);
            } else {
                locationJson = preferences.getString("default_location_model", null);
            }
            if (!TextUtils.isEmpty(locationJson)) {
                locationModel = WeatherUtils.locationFromJson(locationJson);
                // Status 1 marks a cached model, so updateHomeWeather does not refresh
                // last_time_get_home_location.
                locationModel.status = 1;
                if (!TextUtils.isEmpty(locationModel.name)) {
                    // Posted to the main looper 500 ms later instead of called directly.
                    new Handler().postDelayed(this::updateHomeWeather, 500);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void purchaseRemoveAds() {
        // removeAdsDetails is set only by queryPurchases when it finds the remove_ads SKU.
        billingHelper.launchPurchaseFlow(removeAdsDetails);
    }

    private void queryPurchases() {
        billingHelper.queryPurchasesAsync(
                "inapp",
                ProductIds.getInAppProductIds(),
                (billingResult, list) -> {
                    // A response code of 0 is the billing library's OK; any other result, or a
                    // null list, leaves the prices and details as they were.
                    if (billingResult.getResponseCode() == 0 && list != null) {
                        for (SkuDetails skuDetails : list) {
                            String sku = skuDetails.getSku();
                            String priceStr = skuDetails.getPrice();

                            // The remove_ads SKU supplies both the purchasable details and the
                            // displayed price, while the .def SKU supplies only the comparison
                            // price shown struck through.
                            if ("com.top.weather.remove_ads".equals(sku)) {
                                removeAdsDetails = skuDetails;
                                price = priceStr;
                            } else if ("com.top.weather.remove_ads.def".equals(sku)) {
                                defaultPrice = priceStr;
                            }
                        }
                    }
                });
    }

    private void showNoDataError() {
        // When online the missing data is reported in a dialog; when offline a short toast blames
        // the network instead.
        if (WeatherUtils.isNetworkConnected(getApplicationContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setTitle(R.string.title_no_data)
                    .setMessage(R.string.msg_no_data)
                    .setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    public void showPurchaseDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_in_app_purchase, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        TextView priceText = dialogView.findViewById(R.id.text_price);

        if (!price.isEmpty()) {
            priceText.setText(getString(R.string.lib_rate_buy) + " " + price);
        }

        TextView priceDef = dialogView.findViewById(R.id.text_price_def);
        if (!defaultPrice.isEmpty()) {
            priceDef.setText(defaultPrice);
            // The default price is drawn with a strike-through to contrast it with the current
            // price.
            priceDef.setPaintFlags(priceDef.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            priceDef.setVisibility(View.VISIBLE);
        } else {
            priceDef.setVisibility(View.GONE);
        }


        TextView txtNo = dialogView.findViewById(R.id.text_no_thank);
        // Html.fromHtml turns the u tags into underlined text.
        txtNo.setText(Html.fromHtml("<u>" + getString(R.string.lib_rate_dialog_no) + "</u>"));
        txtNo.setOnClickListener(view -> {
            preferences.setLong("last_interval_time", System.currentTimeMillis());
            dialog.dismiss();
        });

        dialogView.findViewById(R.id.text_price).setOnClickListener(view -> {
            purchaseRemoveAds();
            dialog.dismiss();
        });

        dialog.show();
    }

    public void loadAds() {
        // Passes this activity to an external ad helper.
        com.facebook.android.gms.ads.m.loadAds(MainActivity.this);
    }

    public void showLoadingIndicator() {
    }

    public void hideLoadingIndicator() {
    }

    public void onWeatherLoaded() {
        hideLoadingIndicator();
    }

    public void requestLocationUpdates() {
        // Clears the flag so that, if this device request fails later, MSG_LOAD_FAILED can still
        // fall back to the IP lookup.
        ipLookupStarted = false;
        showLoadingIndicator();
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, response -> {
                    Logger.log(TAG, "location setting success");
                    // Updates arrive on the calling thread's looper, which is the main looper for
                    // the callers in this class.
                    fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        Logger.log(TAG, "location setting fail " + statusCode);
                        switch (statusCode) {
                            // The user is shown a dialog to change settings; the answer comes back
                            // in onActivityResult as REQUEST_RESOLUTION.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException resolvableApiException =
                                            (ResolvableApiException) e;
                                    resolvableApiException.startResolutionForResult(MainActivity.this, REQUEST_RESOLUTION);
                                } catch (IntentSender.SendIntentException sendEx) {
                                    // Ignore the error.
                                } catch (ClassCastException ex) {
                                    // Ignore, should be an impossible error.
                                }
                                break;
                            // Settings cannot be changed from here, so the IP lookup is used.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                fetchLocationFromIp();
                                break;
                            default:
                                ipLookupStarted = false;
                                // Any other status uses the platform network provider with a 2000
                                // ms minimum interval and no minimum distance; refreshLocation and
                                // detectLocation check the permission before calling this method.
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 0, locationListener);
                                break;
                        }

                    }
                });
    }

    /**
     * The action string tells WeatherService to start its notification.
     */
    public void startWeatherService() {
        Intent serviceIntent = new Intent(MainActivity.this, WeatherService.class);
        serviceIntent.setAction("action_start_notification");
        startService(serviceIntent);
    }

    public void removeLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(MainActivity.this, task -> {
                });
    }

    /**
     * Status 0, set by refreshLocation in default-location mode, stamps
     * last_time_get_home_location, which opens the 60-second cache window there. Without the main
     * fragment, the model goes to WeatherService as an extra.
     */
    public void updateHomeWeather() {
        Logger.logDebug("xxxxxx", "updateHomeWeather");
        if (locationModel.status == 0) {
            preferences.setLong("last_time_get_home_location", System.currentTimeMillis());
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        if (fragment instanceof MainFragment) {
            ((MainFragment) fragment).reloadLocation(locationModel);
        } else {
            Intent serviceIntent = new Intent(MainActivity.this, WeatherService.class);
            serviceIntent.putExtra("LocationModel", locationModel);
            serviceIntent.setAction("action_weather_home");
            startService(serviceIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment;
        switch (requestCode) {
            case REQUEST_RESOLUTION:
                // An accepted resolution reruns refreshLocation without the GPS prompt; a declined
                // one goes to the IP lookup.
                if (resultCode == RESULT_OK) {
                    refreshLocation(false);
                } else {
                    // IP-based location as a last resort when GPS resolution fails
                    fetchLocationFromIp();
                }
                break;
            case REQUEST_LOCATION_SETTINGS:
                // The user may have left location off in settings, so the provider state is
                // checked again before requesting updates.
                if (isLocationProviderEnabled()) {
                    requestLocationUpdates();
                } else {
                    fetchLocationFromIp();
                }
                break;
            // Back from network settings: when online it reloads ads and refreshes by mode; when
            // still offline it stops the refreshing state and shows a toast.
            case REQUEST_NETWORK_SETTINGS:
                fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                if (WeatherUtils.isNetworkConnected(this)) {
                    if (!MyApplication.isPremium && interstitialAd != null) {
                        interstitialAd.load();
                    }
                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).loadAd();
                    }
                    if (WeatherUtils.isDefaultLocation()) {
                        refreshLocation(true);
                    } else {
                        refreshWeather();
                    }
                } else {
                    if (fragment instanceof MainFragment) {
                        ((MainFragment) fragment).setAllRefreshing(false);
                    }
                    Toast.makeText(MainActivity.this, R.string.network_not_found, Toast.LENGTH_SHORT).show();
                }
                break;
            // Back from Wi-Fi settings, started by startLocationFlow, it runs the whole flow
            // again, which may prompt again if still offline.
            case REQUEST_WIFI_SETTINGS:
                startLocationFlow();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
        // The wallpaper fragment handles back itself, the setup screen closes the activity, and an
        // open drawer consumes the press without calling super.
        if (fragment instanceof BaseWallpaperFragment) {
            ((BaseWallpaperFragment) fragment).refreshActivity();
        } else if (fragment instanceof SetupUnitValueFragment) {
            finish();
        } else if (fragment instanceof MainFragment && ((MainFragment) fragment).isDrawerOpen()) {
            return;
        } else {
            // Premium users see the dialog without an ad and the activity finishes when
            // showWithoutAd returns false; other users get loadAds when show returns true.
            if (MyApplication.isPremium) {
                if (!exitDialog.showWithoutAd()) {
                    finish();
                }
            } else {
                if (exitDialog.show()) {
                    loadAds();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Preferences must exist before initBilling, because the billing and dialog callbacks
        // write to them.
        preferences = AppPrefs.getInstance();

        initBilling();

        // finish is passed as the dialog's exit callback.
        exitDialog = new ExitDialog.Builder(MainActivity.this, getString(R.string.ad_native_id), this::finish)
                .setPremium(MyApplication.isPremium)
                .setCancelable(false)
                .build();

        if (!MyApplication.isPremium) {
            interstitialAd = new InterstitialAdHelper(this)
                    .setAdUnitId(getString(R.string.admob_full_id))
                    .setShowOnLoad(false);
            interstitialAd.load();
        }
        initLocationClients();
        // setup_unit_value defaults to true, so the first launch shows the setup fragment, and
        // onSetupNext later shows the main fragment.
        if (preferences.getBoolean("setup_unit_value", true)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_main, SetupUnitValueFragment.newInstance(this))
                    .commit();
        } else {
            showMainFragment();
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the static handler and stops both location sources so that no callback reaches
        // this activity after it is destroyed.
        messageHandler = null;
        fusedLocationClient.removeLocationUpdates(locationCallback);
        locationManager.removeUpdates(locationListener);
        Log.d(TAG, "Destroying helper.");
        if (billingHelper != null) {
            billingHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts WeatherService with no action every time the activity becomes visible.
        Intent serviceIntent = new Intent(MainActivity.this, WeatherService.class);
        startService(serviceIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void detectLocation() {
        Logger.logDebug("xxxxxxx", "detectLocation");
        // Offline it prompts for network settings; without permission or with both providers off
        // it uses the IP lookup; otherwise it requests device updates. The flag is reset so later
        // dialogs appear.
        if (WeatherUtils.isNetworkConnected(this)) {
            suppressLocationPrompt = false;
            if (hasFineLocationPermission()) {
                if (isLocationProviderEnabled()) {
                    requestLocationUpdates();
                } else {
                    fetchLocationFromIp();
                }
            } else {
                fetchLocationFromIp();
            }
        } else {
            showNoNetworkDialog();
        }
    }

    public boolean isLocationProviderEnabled() {
        // Either the GPS or the network provider counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void onSetupNext() {
        showMainFragment();
    }

    public void refreshWeather() {
        // Passing false means refreshes never show the enable-GPS dialog and may reuse the cached
        // home location.
        refreshLocation(false);
    }

    public void startLocationFlow() {
        // Auto-detect in default mode refreshes with the GPS prompt allowed; auto-detect otherwise
        // detects directly; manual mode reloads the fragment when online, or asks for Wi-Fi with
        // REQUEST_WIFI_SETTINGS so this flow reruns on return.
        if (autoDetectLocation) {
            if (WeatherUtils.isDefaultLocation()) {
                refreshLocation(true);
            } else {
                detectLocation();
            }
        } else {
            if (WeatherUtils.isNetworkConnected(this)) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).reloadLocation(null);
                }
            } else {
                showNetworkSettingsDialog(REQUEST_WIFI_SETTINGS);
            }
        }
    }

    public void showEnableGpsDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        // Not cancelable: OK opens location settings and returns as REQUEST_LOCATION_SETTINGS, and
        // cancel falls back to the IP lookup.
        builder.setMessage(R.string.msg_enable_gps).setCancelable(false).setPositiveButton(android.R.string.ok, (dialog, which) ->
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS)
        ).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            // IP-based location fallback
            fetchLocationFromIp();
        });
        builder.create().show();
    }

    public void showNoNetworkDialog() {
        showNetworkSettingsDialog(REQUEST_NETWORK_SETTINGS);
    }

    /**
     * The dialog waits 259200000 ms (72 hours) after "no thanks", then appears on every third
     * eligible call. With no stored time, last is 0 and the wait passes at once; display_count
     * starts at 1, so calls with counts 1 and 2 skip, count 3 shows, and 4 is stored.
     */
    public void showPurchaseDialogIfDue() {
        if (!MyApplication.isPremium) {
            long nowMs = System.currentTimeMillis();
            long last = preferences.getLong("last_interval_time", 0L);
            if (nowMs - last >= 259200000L) {
                int count = preferences.getInt("display_count", 1);
                if (count % 3 == 0) {
                    showPurchaseDialog();
                }
                preferences.setInt("display_count", count + 1);
            }
        }
    }

    public void refreshLocation(boolean isDefaultCheck) {
        // A forced refresh leaves the fragment's refreshing state unchanged.
        if (!suppressLocationPrompt) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).setAllRefreshing(true);
            }
        }
        if (WeatherUtils.isDefaultLocation()) {
            Logger.log(TAG, "auto detect location");
            // Marks this as a home-location detection so updateHomeWeather records its time; the
            // cached branch below replaces the model and this mark.
            locationModel.status = 0;
            if (WeatherUtils.isNetworkConnected(this)) {
                // Cache window: with isDefaultCheck false and the last home fix less than 60000 ms
                // old, the stored home model is reused. A fix at time t followed by a refresh at
                // t+30 s hits the cache, and one at t+61 s detects again. Cached models have
                // status 1, so reusing them does not extend the window.
                if (!isDefaultCheck && (System.currentTimeMillis() - preferences.getLong("last_time_get_home_location", 0L) < 60000)) {
                    try {
                        Logger.log(TAG, "load from cache");
                        String locationJson = preferences.getString("home_location_model", null);
                        if (!TextUtils.isEmpty(locationJson)) {
                            locationModel = WeatherUtils.locationFromJson(locationJson);
                            locationModel.status = 1;
                            if (!TextUtils.isEmpty(locationModel.name)) {
                                showLoadingIndicator();
                                new Handler().postDelayed(this::updateHomeWeather, 500);
                                // Returns only when the cached model has a name; otherwise it
                                // falls through to a fresh detection.
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                suppressLocationPrompt = false;
                if (hasFineLocationPermission()) {
                    if (isLocationProviderEnabled()) {
                        requestLocationUpdates();
                    } else {
                        // Only the default check prompts to enable GPS; ordinary refreshes quietly
                        // fall back to the IP lookup.
                        if(isDefaultCheck) {
                            showEnableGpsDialog();
                        }else{
                            fetchLocationFromIp();
                        }
                    }
                } else {
                    fetchLocationFromIp();
                }
            } else {
                // Offline, it shows the cached location and then asks the user to open network
                // settings.
                loadCachedLocation();
                showNoNetworkDialog();
            }
        } else {
            try {
                // Outside default-location mode the stored default location is loaded as type 0;
                // with no stored JSON nothing further happens.
                String locationJson = preferences.getString("default_location_model", null);
                if (!TextUtils.isEmpty(locationJson)) {
                    locationModel = WeatherUtils.locationFromJson(locationJson);
                    Logger.logDebug("xxxxxxxx 33333", locationModel.name);
                    locationModel.setType(0);
                    showLoadingIndicator();
                    // The network is checked again after the 500 ms delay, and a drop in between
                    // falls back to the cache and the network prompt.
                    new Handler().postDelayed(() -> {
                        if (WeatherUtils.isNetworkConnected(getApplicationContext())) {
                            suppressLocationPrompt = false;
                            updateHomeWeather();
                        } else {
                            loadCachedLocation();
                            showNoNetworkDialog();
                        }
                    }, 500);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Unreadable stored JSON falls back to the IP lookup.
                fetchLocationFromIp();
            }
        }
    }

    public void showNetworkSettingsDialog(int requestCode) {
        // A pending suppression is used up by skipping exactly one dialog and clearing the flag,
        // so the next call shows it.
        if (suppressLocationPrompt) {
            suppressLocationPrompt = false;
            return;
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.network_not_found);
        // OK opens Wi-Fi settings with the caller's request code, which onActivityResult uses to
        // resume; cancel only stops the refreshing state.
        builder.setMessage(R.string.msg_network_not_found).setCancelable(false).setPositiveButton(android.R.string.ok, (dialog, which) ->
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode)
        ).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_main);
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).setAllRefreshing(false);
            }
        });
        builder.create().show();
    }

    private boolean isFarFromSavedLocation(double lat, double lon) {
        // With no model to compare against, any fix counts as far.
        if (locationModel == null) {
            return true;
        }
        float distance;
        Location pointA = new Location("point A");
        pointA.setLatitude(lat);
        pointA.setLongitude(lon);
        Location pointB = new Location("point B");
        pointB.setLatitude(locationModel.getLatitude());
        pointB.setLongitude(locationModel.getLongitude());
        // Location.distanceTo returns metres, so the threshold is 20 km; a fix 25000 m away
        // returns true and one 500 m away returns false.
        distance = pointA.distanceTo(pointB);
        Logger.logDebug(TAG, distance + "m");
        return distance > 20000;
    }

    /**
     * Holds the activity weakly so a pending lookup does not keep a destroyed activity alive; if
     * it has been collected, the result is dropped.
     */
    private static class IpLocationTask extends AsyncTask<Void, Void, String> {
        private final WeakReference<MainActivity> activityRef;

        IpLocationTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The HTTP fetch of a fixed endpoint runs off the main thread.
            return app.weather.net.WeatherUtils.fetchUrl("http://ip-api.com/json");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            MainActivity activity = activityRef.get();
            if (activity != null) {
                // onPostExecute runs on the main thread, so the result can update the UI directly.
                activity.applyIpLocation(result);
            }
        }
    }

    private void applyIpLocation(String result) {
        // A null result is ignored, and an empty one only hides loading.
        if (result != null) {
            if (TextUtils.isEmpty(result)) {
                hideLoadingIndicator();
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    locationModel = new LocationModel();
                    locationModel.setLatitude(json.getDouble("lat"));
                    locationModel.setLongitude(json.getDouble("lon"));
                    // The name joins the city and country fields, so city "Paris" and country
                    // "France" give "Paris, France"; a missing lat, lon, city or country throws
                    // JSONException and shows the no-data error.
                    locationModel.name = json.getString("city") + ", " + json.getString("country");
                    // The type and id follow the same rule as the fused-provider callback.
                    if (WeatherUtils.isDefaultLocation()) {
                        locationModel.setType(0);
                    } else {
                        locationModel.setType(1);
                        locationModel.setId(System.currentTimeMillis() + "");
                    }
                    updateHomeWeather();
                    // The city is saved only after updateHomeWeather has already used the model.
                    preferences.setString("cur_city_name", json.getString("city"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoadingIndicator();
                    showNoDataError();
                }
            }
        }
    }
}
