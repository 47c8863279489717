/*
 * Wraps one inflated toggle-switch item view and looks up its text view and separator once, so
 * callers can reach them or show and hide the separator without repeating view lookups.
 */
package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fried.freeapp.live.weather.forecast.R;

public class ToggleItem {

    private View rootView;
    private TextView textView;
    private View separator;


    /**
     * Inflates the item layout with a null parent, so the root carries no layout params from a
     * container until it is added to one.
     */
    public ToggleItem(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.item_widget_toggle_switch, null));
    }

    public ToggleItem(View view) {
        this.rootView = view;
        this.textView = view.findViewById(R.id.text_view);
        this.separator = view.findViewById(R.id.separator);
    }

    public View getSeparator() {
        return separator;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * INVISIBLE rather than GONE keeps the separator's space, so neighbouring items do not shift
     * when the selection moves.
     */
    public void makeSeparatorInvisible() {
        getSeparator().setVisibility(View.INVISIBLE);
    }

    public void makeSeparatorVisible() {
        getSeparator().setVisibility(View.VISIBLE);
    }
}
