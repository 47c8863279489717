package com.dallavan.weather.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler that forwards to onNavFeedback on the fragment it was built with.
 */
class NavFeedbackClickListener extends DebouncingOnClickListener {
	final MainFragment_ViewBinding binding1;
	final MainFragment fragment1;

	NavFeedbackClickListener(final MainFragment_ViewBinding binding1, final MainFragment fragment) {
		this.binding1 = binding1;
		this.fragment1 = fragment;
	}

	@Override
	public void doClick(final View v) {
		this.fragment1.onNavFeedback();
	}
}
