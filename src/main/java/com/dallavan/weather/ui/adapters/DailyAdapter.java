/*
 * Feeds a RecyclerView with one row per daily forecast, using an ad layout at every fifth
 * position. Rows show the date in timeZoneId, an icon, a summary and min/max temperature, and taps
 * are passed to OnDailyItemClickListener. Ad rows use NativeAdsViewHolder, a subclass of
 * DailyViewHolder, so they receive the same day data plus a native ad when the user is not premium
 * and ads are loaded. The ad list is taken from NativeAdManager once, in the constructor.
 */
package com.dallavan.weather.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.weather.net.WeatherUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.NativeAdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.UnitFormatter;
import com.bstech.weatherlib.models.DailyForecast;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;
import java.util.TimeZone;

public class DailyAdapter extends RecyclerView.Adapter<DailyAdapter.DailyViewHolder> {

    private static final int TYPE_DAILY = 0;
    private static final int TYPE_AD = 1;

    private List<DailyForecast> days;
    private List<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAds;
    private Context context;
    private OnDailyItemClickListener listener;
    /**
     * Starts as the device zone; setTimeZoneId changes how dates are formatted for rows bound
     * after the call.
     */
    private String timeZoneId;

    public DailyAdapter(Context context, List<DailyForecast> days,
                        OnDailyItemClickListener listener) {
        this.context = context;
        this.days = days;
        this.listener = listener;
        timeZoneId = TimeZone.getDefault().getID();
        this.nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull DailyViewHolder holder, int position) {
        // Ads are picked in turn: with 2 ads loaded, position 0 gets ad 0, position 5 gets ad 1,
        // and position 10 gets ad 0 again.
        if (!MyApplication.isPremium && getItemViewType(position) == TYPE_AD && !nativeAds.isEmpty()) {
            NativeAdsViewHolder nativeAdsViewHolder = (NativeAdsViewHolder) holder;
            com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd = nativeAds.get(position % nativeAds.size());
            populateAdView(nativeAd, nativeAdsViewHolder.adView);
        }

        // Also runs for ad rows, whose holder carries the day views, so the item count stays equal
        // to the number of days with no extra ad slots.
        DailyForecast day = days.get(position);
        holder.textDate.setText(WeatherUtils.formatTimestamp(timeZoneId, day.time, "EEEE, MMM dd"));
        holder.iconWeather.setImageResource(WeatherUtils.getIconResId(context, day.icon, false));
        holder.textWeather.setText(day.summary);
        holder.textTempMax.setText(UnitFormatter.toDisplayTemperature(day.temperatureMax) + "\u00B0");
        holder.textTempMin.setText(UnitFormatter.toDisplayTemperature(day.temperatureMin) + "\u00B0");
        // The position is read when the click happens, so a row that has moved reports where it is
        // now, not where it was bound.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 5, 10 and so on are ad type; with 7 days, rows 0 and 5 use the ad layout.
        return position % 5 == 0 ?
                TYPE_AD : TYPE_DAILY;
    }

    @androidx.annotation.NonNull
    @Override
    public DailyViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        View view;
        // The holder class follows viewType, which is what makes the cast to NativeAdsViewHolder
        // in onBindViewHolder valid.
        if (viewType == TYPE_AD) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_daily_ads, parent, false);
            return new NativeAdsViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_daily, parent, false);
            return new DailyViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Each asset view is registered with the ad view before its content is filled, and setNativeAd
     * is called last, after every asset is set.
     */
    private void populateAdView(com.google.android.gms.ads.formats.UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        // Ads assets configuration.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        // An ad without an icon hides the icon view rather than keeping an old image.
        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // A star rating is preferred; the advertiser name is shown only when there is no rating.
        // With neither, the advertiser view goes INVISIBLE and keeps its space, while the rating
        // view is GONE.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    public interface OnDailyItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The five fields are filled by ButterKnife.bind in the constructor.
     */
    public class DailyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_date)
        TextView textDate;
        @BindView(R.id.text_weather)
        TextView textWeather;
        @BindView(R.id.text_temp_min)
        TextView textTempMin;
        @BindView(R.id.text_temp_max)
        TextView textTempMax;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;

        DailyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void doToggleExpand() {
        }
    }

    /**
     * There is no bind call of its own: the superclass's ButterKnife.bind looks up the binding for
     * the runtime class, which also fills adView.
     */
    class NativeAdsViewHolder extends DailyViewHolder {

        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View view) {
            super(view);
        }
    }
}
