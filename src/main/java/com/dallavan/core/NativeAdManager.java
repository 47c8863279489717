/*
 * Process-wide singleton list that native ads are appended to and read from; nothing here removes
 * them.
 */
package com.dallavan.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads loaded at the splash, shared by the forecast lists.
 */
public class NativeAdManager {
    private static final NativeAdManager INSTANCE = new NativeAdManager();
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public void addNativeAd(UnifiedNativeAd nativeAd) {
        nativeAds.add(nativeAd);
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }
}
