package com.dallavan.weather.billing;

import java.util.Arrays;
import java.util.List;

/**
 * In-app products: the remove-ads item and its default (undiscounted) price reference.
 */
public class ProductIds {
    public static final String REMOVE_ADS = "com.top.weather.remove_ads";
    public static final String REMOVE_ADS_DEFAULT = "com.top.weather.remove_ads.def";

    /**
     * Arrays.asList gives a fixed-size list, so callers cannot add or remove entries.
     */
    public static List<String> getInAppProductIds() {
        return Arrays.asList(REMOVE_ADS, REMOVE_ADS_DEFAULT);
    }
}
