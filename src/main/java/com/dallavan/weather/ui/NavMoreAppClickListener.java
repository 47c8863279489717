/*
 * Forwards a debounced click on the more-apps drawer item to MainFragment.onNavMoreAppClick.
 * MainFragment_ViewBinding creates it with itself and the fragment.
 */
package com.dallavan.weather.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NavMoreAppClickListener extends DebouncingOnClickListener {
    final MainFragment_ViewBinding binding;
    final MainFragment fragment;

    NavMoreAppClickListener(final MainFragment_ViewBinding binding, final MainFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(final View v) {
        this.fragment.onNavMoreAppClick();
    }
}
