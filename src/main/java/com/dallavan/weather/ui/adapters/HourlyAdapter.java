/*
 * Drives the hourly forecast list. getItemViewType picks a row kind for each position,
 * onCreateViewHolder inflates a matching layout and holder, and onBindViewHolder fills weather
 * text and icons. Unless the user is premium, it also places a native ad from the shared ad list
 * into the current-hour row and into ad rows. The row count equals the forecast list size, so ad
 * rows take the place of hours rather than being inserted, and they still show their hour's data.
 * Clicks on hourly rows are reported through OnHourClickListener.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.core.NativeAdManager;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.UnitFormatter;
import com.dallavan.weather.util.WeatherUtils;
import com.bstech.weatherlib.models.HourlyForecast;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;
import java.util.TimeZone;

public class HourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_CURRENT_HOUR = 3;
    private static final int TYPE_NATIVE_AD = 4;
    private List<HourlyForecast> hours;
    private Context context;
    /**
     * Defaults to the device zone; only rows bound after setTimeZoneId use the new zone, because
     * the setter does not ask the list to rebind.
     */
    private String timeZoneId;
    private OnHourClickListener listener;
    /**
     * Read once from NativeAdManager at construction; binding picks an entry from it by position
     * modulo its size.
     */
    private List<UnifiedNativeAd> nativeAds;


    public HourlyAdapter(Context context, List<HourlyForecast> hours
            , OnHourClickListener listener) {
        this.context = context;
        this.hours = hours;
        this.timeZoneId = TimeZone.getDefault().getID();
        this.listener = listener;
        nativeAds = NativeAdManager.getInstance().getNativeAds();

    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Each type gets its own layout. The header type reuses the hourly holder with its extra
        // header field, and an unknown type falls back to a plain hourly row.
        switch (viewType) {
            case TYPE_ITEM:
                View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly, parent, false);
                vh = new HourlyViewHolder(viewItem);
                break;
            case TYPE_HEADER:
                View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_header, parent, false);
                vh = new HourlyViewHolder(viewHeader, true);
                break;
            case TYPE_CURRENT_HOUR:
                View viewCurHour = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_current_hour, parent, false);
                vh = new CurHourViewHolder(viewCurHour);
                break;
            case TYPE_NATIVE_AD:
                View viewAds = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly_ads, parent, false);
                // NativeAdsViewHolder is also an hourly holder, so item_hourly_ads must contain
                // every hourly view id plus ad_view, or the required-view lookups fail.
                vh = new NativeAdsViewHolder(viewAds);
                break;
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hourly, parent, false);
                vh = new HourlyViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    /**
     * Registers each asset view inside the ad layout, fills the headline and button text, and
     * shows or hides the optional assets; every call also makes the ad view visible.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        adView.setVisibility(View.VISIBLE);
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        // Populate the Native Ad view with the native ad assets.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // With no star rating, the advertiser line takes its place, but a missing advertiser is
        // made INVISIBLE rather than GONE, so its space is kept. With a rating, the advertiser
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
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the current-hour row, even when its entry starts a new day.
        if (position == 0) return TYPE_CURRENT_HOUR;
        // After that, a day-start entry is a header. Otherwise, positions where position % 8 == 6
        // are ad rows (for example 6, 14 and 22), and a header wins over an ad slot at the same
        // position.
        return hours.get(position).newDay ? TYPE_HEADER : (position % 8 == 6
                ? TYPE_NATIVE_AD : TYPE_ITEM);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // For premium users, or when the ad list is empty, the ad view's visibility is not touched
        // here; the row's weather data is still bound below.
        if (!MyApplication.isPremium && (type == TYPE_NATIVE_AD || type == TYPE_CURRENT_HOUR)) {
            if (!nativeAds.isEmpty()) {
                if (type == TYPE_NATIVE_AD) {
                    // Ads are picked by position modulo the ad count: with three ads, position 14
                    // shows ad 2 and position 0 shows ad 0, so ads repeat down the list.
                    bindNativeAd(nativeAds.get(position % nativeAds.size())
                            , ((NativeAdsViewHolder) viewHolder).adView);
                } else {
                    bindNativeAd(nativeAds.get(position % nativeAds.size())
                            , ((CurHourViewHolder) viewHolder).adView);
                }

            }
        }

        final HourlyForecast hour = hours.get(position);
        String timeFormat = WeatherUtils.getTimeFormat();
        // Ad rows match this branch too, because their holder extends HourlyViewHolder, so they
        // also get the hour's time, icon and values.
        if (viewHolder instanceof HourlyViewHolder) {
            HourlyViewHolder holder = (HourlyViewHolder) viewHolder;
            // headerText exists only in holders built with the header flag. getItemViewType gives
            // every newDay entry that holder, except position 0, which takes the current-hour
            // branch.
            if (hour.newDay) {
                holder.headerText.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZoneId, hour.time, "EEEE, MMMM dd"));
            }
            holder.textTime.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZoneId, hour.time, timeFormat));
            holder.iconWeather.setImageResource(
                    app.weather.net.WeatherUtils.getIconResId(context, hour.icon, false));
            holder.textTemp.setText(UnitFormatter.toDisplayTemperature(hour.temperature) + "°");
            holder.textPrecipitation.setText(UnitFormatter.formatPrecipitation(hour.precipitation));
            holder.textVisibility.setText(UnitFormatter.formatDistance(hour.visibility));

            // getAdapterPosition is read at click time, so the listener gets the row's current
            // position rather than the one it was bound at.
            holder.itemHour.setOnClickListener(view -> listener.onHourClick(viewHolder.getAdapterPosition()));
        } else if (viewHolder instanceof CurHourViewHolder) {
            CurHourViewHolder holder = (CurHourViewHolder) viewHolder;
            holder.iconWeather.setImageResource(
                    app.weather.net.WeatherUtils.getIconResId(context, hour.icon, false));
            holder.textTemp.setText(UnitFormatter.toDisplayTemperature(hour.temperature) + "°");
            holder.textWeather.setText(hour.summary);
            // The current-hour row adds the date, in day/month/year order, after the user's time
            // format.
            holder.textTime.setText(app.weather.net.WeatherUtils.formatTimestamp(timeZoneId, hour.time, timeFormat + " dd/MM/yyyy"));
        }
    }

    public interface OnHourClickListener {
        void onHourClick(int position);
    }

    class CurHourViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_temp)
        TextView textTemp;
        @BindView(R.id.text_weather)
        TextView textWeather;
        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;

        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        CurHourViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Has no bind call of its own. The parent constructor's ButterKnife.bind(this, ...) uses the
     * runtime class, so the ad-row binding fills both adView and the inherited fields.
     */
    class NativeAdsViewHolder extends HourlyViewHolder {
        @BindView(R.id.ad_view)
        UnifiedNativeAdView adView;

        NativeAdsViewHolder(View itemView) {
            super(itemView);
        }
    }

    class HourlyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_hour)
        View itemHour;
        /**
         * Not annotated, so ButterKnife never sets it. It stays null except in header holders,
         * where the two-argument constructor finds it.
         */
        TextView headerText;
        @BindView(R.id.text_time)
        TextView textTime;
        @BindView(R.id.icon_weather)
        ImageView iconWeather;
        @BindView(R.id.text_temp)
        TextView textTemp;
        @BindView(R.id.text_precipitation)
        TextView textPrecipitation;
        @BindView(R.id.text_visibility)
        TextView textVisibility;

        HourlyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs the normal binding first, then looks up the header text view, which the binding
         * class does not cover.
         */
        HourlyViewHolder(View itemView, boolean isHeader) {
            this(itemView);
            if (isHeader) {
                headerText = itemView.findViewById(R.id.text_header);
            }
        }

    }
}
