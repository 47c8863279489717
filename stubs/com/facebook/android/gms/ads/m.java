// Stand-in for an ad call the app makes (com.facebook.android.gms.ads.m.loadAds), which can't run
// here: it loads nothing, so no ad is ever shown.
package com.facebook.android.gms.ads;

import android.app.Activity;

public class m {
    public static void loadAds(Activity activity) {
    }
}
