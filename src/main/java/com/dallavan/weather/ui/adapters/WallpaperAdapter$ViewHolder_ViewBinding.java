/*
 * Connects the wallpaper grid holder to its row. The constructor stores the preview and check
 * image views found by id, and unbind clears them and refuses a second call.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class WallpaperAdapter$ViewHolder_ViewBinding implements Unbinder {
    private WallpaperAdapter.ViewHolder target;

    @UiThread
    public WallpaperAdapter$ViewHolder_ViewBinding(WallpaperAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivWallpaper = Utils.findRequiredViewAsType(source, R.id.iv_wallpaper, "field 'ivWallpaper'", ImageView.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WallpaperAdapter.ViewHolder target = this.target;
        // The check comes before target is cleared, so only the first unbind reaches the field
        // resets.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivWallpaper = null;
        target.ivCheck = null;
    }
}
