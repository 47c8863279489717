// Stand-in for the ad SDK (com.google.android.gms.ads), which can't run here: only the members the
// app calls. Every load answers with no fill and no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The listener is read when the answer comes, so it may be set after this call.
     */
    public void loadAd(AdRequest request) {
        AdRequest.answerNoFill(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public boolean isLoaded() {
        // Always false; the SDK returns true after a load.
        return false;
    }

    public void show() {
    }
}
