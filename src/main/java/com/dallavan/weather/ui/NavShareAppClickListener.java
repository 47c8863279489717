/*
 * Forwards a debounced click on the share drawer item to MainFragment.onNavShareAppClick.
 * MainFragment_ViewBinding creates it with itself and the fragment.
 */
package com.dallavan.weather.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NavShareAppClickListener extends DebouncingOnClickListener {
	final MainFragment_ViewBinding binding;
	final MainFragment fragment;

	NavShareAppClickListener(final MainFragment_ViewBinding binding, final MainFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(final View v) {
		this.fragment.onNavShareAppClick();
	}
}
