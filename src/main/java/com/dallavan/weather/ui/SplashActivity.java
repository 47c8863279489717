/*
 * Shows the splash screen while checking purchases, scheduling the warning alarm and loading ads.
 * It opens MainActivity once two gates are met: adFinished is true and exactly REQUIRED_AD_COUNT
 * native ads are counted. Every ad event and the premium timer call navigateToMain, which does
 * nothing until both gates hold. Premium users skip ads and proceed after one second; non-premium
 * users with at least five recorded launches also wait for an interstitial to close or fail; other
 * users wait only for native ads.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.dallavan.core.NativeAdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.billing.BillingManager;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.Logger;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
  private static final String TAG = "SplashActivity";
  /**
   * Number of native ads requested in one batch, and the count navigateToMain waits for.
   */
  private static final int REQUIRED_AD_COUNT = 3;
  private InterstitialAd interstitialAd;
  private AppPrefs preferences;
  /**
   * Set when the interstitial closes or fails, or up front when no interstitial is loaded.
   */
  private boolean adFinished = false;

  private void queryPurchases() {
    new BillingManager(this, new BillingManager.BillingListener() {
      @Override public void onPurchasesUpdated(List<Purchase> purchases) {
        Logger.logDebug(TAG, "onPurchasesUpdated");
        for (Purchase item : purchases) {
          // A purchase whose SKU list holds this product id marks the user premium both in memory
          // and in preferences.
          if (item.getSkus().contains("com.top.weather.remove_ads")) {
            Logger.log(TAG, "You are Premium! Congratulations!!!");
            MyApplication.isPremium = true;
            preferences.setBoolean("is_premium", true);
          }
        }
      }

      @Override public void onBillingClientSetupFinished() {
        //Do nothing
      }

      @Override public void onConsumeFinished(String token, int result) {
        //Do nothing
      }
    });
  }

  /**
   * Raised once per delivered native ad, or set straight to REQUIRED_AD_COUNT by a failure.
   */
  private int loadedAdCount = 0;

  private void loadNativeAd() {
    new AdLoader.Builder(this, getString(R.string.ad_native_id)).forUnifiedNativeAd(nativeAd -> {
      NativeAdManager.getInstance().addNativeAd(nativeAd);
      loadedAdCount++;
      navigateToMain();
    }).withAdListener(new AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        // A failure jumps the count to REQUIRED_AD_COUNT so the splash stops waiting.
        if(loadedAdCount < REQUIRED_AD_COUNT) {
          loadedAdCount = REQUIRED_AD_COUNT;
          navigateToMain();
        }
      }
    }).build().loadAds(new AdRequest.Builder().build(), REQUIRED_AD_COUNT);
  }

  private void navigateToMain() {
    // Equality rather than at-least means a count pushed past the target does not start the main
    // screen a second time. For example, two ads load (count 2), then a failure sets 3 and
    // navigates; a later success makes 4 and the check fails.
    if (adFinished && loadedAdCount == REQUIRED_AD_COUNT) {
      startActivity(new Intent(SplashActivity.this, MainActivity.class));
      if (interstitialAd != null && interstitialAd.isLoaded()) {
        interstitialAd.show();
      }
      finish();
    }
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The alarm is enabled by default and, with no stored hour, scheduled for 7.
    if (AppPrefs.getInstance().getBoolean("enable_warning_notification", true)) {
      AlarmReceiver.scheduleAlarm(getApplicationContext(), AppPrefs.getInstance().getInt("warning_time_of_day", 7));
    }
    setContentView(R.layout.activity_splash);
    // Set before queryPurchases, whose callback writes through it.
    preferences = AppPrefs.getInstance();

    // check premium
    queryPurchases();

    // count app open
    int appCount = preferences.getInt("launch_app_count", 0);
    // Checks the launch count before any increment, so the interstitial path needs at least five
    // launches already recorded.
    if (!MyApplication.isPremium && appCount >= 5) {
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
      interstitialAd.setAdListener(new AdListener() {
        @Override public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          adFinished = true;
          navigateToMain();
        }

        @Override public void onAdClosed() {
          super.onAdClosed();
          adFinished = true;
          navigateToMain();
        }
      });
      loadNativeAd();
    } else if(MyApplication.isPremium) {
      adFinished = true; //No need to make ads!
      // Both gates are satisfied here, so the delayed call always passes the check.
      loadedAdCount = REQUIRED_AD_COUNT;
      appCount++;
      preferences.setInt("launch_app_count", appCount);
      // delay 1s return first screen
      Handler handler = new Handler();
      handler.postDelayed(() -> navigateToMain(), 1000);
    }
    else { //Only load native ad once, no interstitial
      // No interstitial in this branch, so only the native ad count gates navigation.
      adFinished = true;
      preferences.setInt("launch_app_count", appCount + 1);
      loadNativeAd();
    }
  }
}
