/*
 * Links the location row holder to its inflated row. The constructor stores each required child
 * view in the holder, and unbind nulls them again, throwing if called a second time.
 */
package com.dallavan.weather.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class LocationAdapter$ViewHolder_ViewBinding implements Unbinder {
    private LocationAdapter.ViewHolder target;

    @UiThread
    public LocationAdapter$ViewHolder_ViewBinding(LocationAdapter.ViewHolder target, View source) {
        this.target = target;

        target.textLocation = Utils.findRequiredViewAsType(source, R.id.text_location, "field 'textLocation'", TextView.class);
        // btnMore is held as a plain View, so this lookup does no type cast; the other two views
        // are checked against their widget classes.
        target.btnMore = Utils.findRequiredView(source, R.id.btn_more, "field 'btnMore'");
        target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textLocation = null;
        target.btnMore = null;
        target.ivLocation = null;
    }
}
