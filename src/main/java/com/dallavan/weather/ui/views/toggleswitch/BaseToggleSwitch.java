/*
 * Builds a horizontal row of ToggleItem views, one per label, from android:entries at construction
 * or from setLabels later. Each rebuild applies the stored dp padding, hides the last separator
 * and calls setupDefault, which subclasses may override. A click goes to the subclass's
 * onPositionSelected; subclasses then paint with resetToggles and activateToggle and report
 * through notifyToggleChanged, which passes on what isChecked returns.
 */
package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of labelled items of which subclasses decide which are checked. The labels come from
 * setLabels or from the layout's android:entries; a click on an item selects its position.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private static final int CHECKED_BACKGROUND = Color.parseColor("#F5A623");
    private static final int CHECKED_TEXT = Color.parseColor("#212121");
    private static final int UNCHECKED_TEXT = Color.WHITE;
    private OnToggleSwitchChangeListener listener;
    /**
     * Dp per side in left, top, right, bottom order, kept so labels set later by setLabels get the
     * same padding.
     */
    private int[] innerPadding = {8, 4, 8, 4};

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        List<String> labels = new ArrayList<>();
        if (attrs != null) {
            // Only android:entries is requested, so index 0 of the array is that attribute; the
            // entries are copied out before recycle.
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            CharSequence[] entries = array.getTextArray(0);
            array.recycle();
            if (entries != null) {
                for (CharSequence entry : entries) {
                    labels.add(entry.toString());
                }
            }
        }
        // Called even with no entries, so the row is still cleared; an empty list skips the
        // default setup.
        setLabels(labels);
    }

    protected abstract boolean isChecked(int position);

    protected abstract void onPositionSelected(int position);

    protected void setupDefault() {
        resetToggles();
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            ToggleItem item = new ToggleItem(getContext());
            item.getTextView().setText(labels.get(i));
            final int position = i;
            // The index is copied into a final local each pass because the lambda cannot capture
            // the changing loop variable.
            item.getRootView().setOnClickListener(v -> onPositionSelected(position));
            addView(item.getRootView());
        }
        applyInnerPadding();
        if (!labels.isEmpty()) {
            // The empty check keeps this from asking for child -1, which would give null.
            new ToggleItem(getChildAt(labels.size() - 1)).makeSeparatorInvisible();
            setupDefault();
        }
    }

    /**
     * The padding of each label, in dp.
     */
    public void setInnerPadding(int left, int top, int right, int bottom) {
        innerPadding = new int[]{left, top, right, bottom};
        applyInnerPadding();
    }

    private void applyInnerPadding() {
        int[] px = new int[4];
        for (int i = 0; i < 4; i++) {
            // Density converts dp to pixels, e.g. 8 dp becomes 16 px at density 2; the cast drops
            // any fraction.
            px[i] = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerPadding[i],
                    getResources().getDisplayMetrics());
        }
        for (int i = 0; i < getChildCount(); i++) {
            new ToggleItem(getChildAt(i)).getTextView().setPadding(px[0], px[1], px[2], px[3]);
        }
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    protected LinearLayout getToggleSwitchesContainer() {
        return this;
    }

    protected void resetToggles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = new ToggleItem(getChildAt(i)).getTextView();
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(UNCHECKED_TEXT);
        }
    }

    protected void activateToggle(int position) {
        // Position must be below getChildCount, or getChildAt yields null.
        TextView textView = new ToggleItem(getChildAt(position)).getTextView();
        textView.setBackgroundColor(CHECKED_BACKGROUND);
        textView.setTextColor(CHECKED_TEXT);
    }

    /**
     * The state passed is whatever isChecked reports now, so subclass state has to change before
     * this call.
     */
    protected void notifyToggleChanged(int position) {
        if (listener != null) {
            listener.onToggleSwitchChangeListener(position, isChecked(position));
        }
    }
}
