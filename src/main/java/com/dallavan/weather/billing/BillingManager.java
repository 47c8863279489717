/*
 * Owns one BillingClient for an activity and turns its callbacks into BillingListener calls. The
 * constructor builds the client and starts connecting; once setup succeeds it tells the listener.
 * It then asks for owned in-app purchases and passes them to the same onPurchasesUpdated used for
 * live purchase updates, so one handler serves both. Failures go to onBillingError, whose default
 * does nothing, and release ends the connection.
 */
package com.dallavan.weather.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Wraps the Play billing client: connects at once, reports the owned in-app purchases and every
 * purchase update to the listener, and runs the purchase flow.
 */
public class BillingManager {

    public interface BillingListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        default void onConsumeFinished(String token, int result) {
        }

        default void onBillingError(String message, int billingResponseCode) {
        }
    }

    private final Activity activity;
    private final BillingListener listener;
    private final BillingClient billingClient;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener((result, purchases) -> {
                    // An OK result with a null purchase list is treated as an error, and so is a
                    // user cancel, which arrives with its own response code.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        listener.onPurchasesUpdated(purchases);
                    } else {
                        listener.onBillingError(result.getDebugMessage(), result.getResponseCode());
                    }
                })
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The listener hears that setup finished before purchases are queried, so its
                    // owned purchases reach it only afterwards.
                    listener.onBillingClientSetupFinished();
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (purchasesResult, purchases) -> {
                        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Only on OK; a failed query is dropped without calling
                            // onBillingError.
                            listener.onPurchasesUpdated(purchases);
                        }
                    });
                } else {
                    listener.onBillingError(result.getDebugMessage(), result.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Asks the store for the details (price) of the given products.
     */
    public void queryPurchasesAsync(String skuType, List<String> skuList, SkuDetailsResponseListener responseListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuList).build();
        // Results go straight to the caller's listener, not through BillingListener.
        billingClient.querySkuDetailsAsync(params, responseListener);
    }

    /**
     * Does nothing until the product's details have been loaded.
     */
    public void launchPurchaseFlow(SkuDetails skuDetails) {
        if (skuDetails != null) {
            // The flow's outcome comes back through the purchases listener set in the constructor,
            // not as a return value here.
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        }
    }

    public void release() {
        // This manager never reconnects, so after release a new BillingManager is needed.
        billingClient.endConnection();
    }
}
