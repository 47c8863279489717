// Stand-in for the ad SDK (com.google.android.gms.ads), which can't run here: only the members the
// app calls. Every load answers with no fill and no ad is ever shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
