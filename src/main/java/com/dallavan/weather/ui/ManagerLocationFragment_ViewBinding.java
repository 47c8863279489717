/*
 * Binds ManagerLocationFragment's toolbar, list, current-location text and icon. It routes clicks
 * on the current-location text, the add-location row and the more button to the fragment through
 * debouncing listeners. The clicked views are kept so unbind can detach their listeners. unbind
 * clears the fragment's fields and throws if called a second time.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class ManagerLocationFragment_ViewBinding implements Unbinder {
	private ManagerLocationFragment target;

	private View textCurLocationView;
	private View addLocationView;
	private View moreButtonView;

	@UiThread
	public ManagerLocationFragment_ViewBinding(final ManagerLocationFragment target, final View source) {
		this.target = target;
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.rvLocation = Utils.findRequiredViewAsType(source, R.id.rv_location, "field 'rvLocation'", RecyclerView.class);

		// text_cur_location is both a field and a click target, so it is fetched as a View for the
		// listener and then type-checked by castView for the TextView field.
		View view = Utils.findRequiredView(source, R.id.text_cur_location, "field 'textCurLocation' and method 'onCurrentLocationClick'");
		target.textCurLocation = Utils.castView(view, R.id.text_cur_location, "field 'textCurLocation'", TextView.class);
		textCurLocationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onCurrentLocationClick();
			}
		});

		target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.ll_add_location, "method 'onAddLocation'");
		addLocationView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onAddLocation();
			}
		});

		view = Utils.findRequiredView(source, R.id.btn_more, "method 'onCurLocationMoreClick'");
		moreButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// The clicked view is passed on so the popup menu anchors to the more button.
				target.onCurLocationMoreClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		final ManagerLocationFragment target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so a second unbind finds null and throws.
		this.target = null;
		target.toolbar = null;
		target.rvLocation = null;
		target.textCurLocation = null;
		target.ivLocation = null;
		textCurLocationView.setOnClickListener(null);
		textCurLocationView = null;

		addLocationView.setOnClickListener(null);
		addLocationView = null;

		moreButtonView.setOnClickListener(null);
		moreButtonView = null;
	}
}
