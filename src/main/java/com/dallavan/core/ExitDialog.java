/*
 * Confirm-exit dialog built once through Builder and shown on demand. Each show creates a new
 * AlertDialog with a fresh ad holder and, when an ad is wanted, starts a NativeAdLoader that fills
 * the holder later. Pressing exit runs onExit; cancel just closes.
 */
package com.dallavan.core;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.fried.freeapp.live.weather.forecast.R;

/**
 * Asks before leaving the app, with a native ad under the question unless the user is premium.
 * show and showWithoutAd return false while the dialog is already up.
 */
public class ExitDialog {
    private final Activity activity;
    private final String adUnitId;
    private final Runnable onExit;
    private final boolean premium;
    private final boolean cancelable;
    /**
     * The last dialog shown, kept only to refuse a second one while it is visible.
     */
    private AlertDialog dialog;

    private ExitDialog(Builder builder) {
        activity = builder.activity;
        adUnitId = builder.adUnitId;
        onExit = builder.onExit;
        premium = builder.premium;
        cancelable = builder.cancelable;
    }

    public boolean show() {
        return show(!premium);
    }

    public boolean showWithoutAd() {
        return show(false);
    }

    private boolean show(boolean withAd) {
        if (dialog != null && dialog.isShowing()) {
            return false;
        }
        // A new holder each time, since a view can belong to only one parent; with no ad it stays
        // empty.
        FrameLayout adHolder = new FrameLayout(activity);
        if (withAd) {
            new NativeAdLoader.Builder(activity).setAdUnitId(adUnitId).setContainer(adHolder)
                    .setLayoutRes(R.layout.layout_ad_native).build().load();
        }
        dialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialog)
                .setMessage(R.string.msg_exit)
                .setView(adHolder)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.exit, (d, which) -> onExit.run())
                .setNegativeButton(R.string.cancel, null)
                .show();
        return true;
    }

    public static class Builder {
        private final Activity activity;
        private final String adUnitId;
        private final Runnable onExit;
        /**
         * Defaults to false, so an ad is shown unless setPremium(true) is called.
         */
        private boolean premium;
        private boolean cancelable = true;

        public Builder(Activity activity, String adUnitId, Runnable onExit) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.onExit = onExit;
        }

        public Builder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ExitDialog build() {
            return new ExitDialog(this);
        }
    }
}
