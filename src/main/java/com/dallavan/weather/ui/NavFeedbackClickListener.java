/*
 * Forwards a debounced click on the feedback drawer item to MainFragment.onNavFeedback.
 * MainFragment_ViewBinding creates it with itself and the fragment.
 */
package com.dallavan.weather.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NavFeedbackClickListener extends DebouncingOnClickListener {
	final MainFragment_ViewBinding binding;
	final MainFragment fragment;

	NavFeedbackClickListener(final MainFragment_ViewBinding binding, final MainFragment fragment) {
		this.binding = binding;
		this.fragment = fragment;
	}

	@Override
	public void doClick(final View v) {
		this.fragment.onNavFeedback();
	}
}
