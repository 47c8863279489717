/*
 * Single-selection toggle switch built on BaseToggleSwitch: one stored position answers isChecked,
 * and every selection resets all toggles, activates the chosen one and hides the separators beside
 * it. Taps arrive through onPositionSelected, and both taps and the default setup select with
 * listener notification.
 */
package com.dallavan.weather.ui.views.toggleswitch;

import android.content.Context;
import android.util.AttributeSet;

public class ToggleSwitch extends BaseToggleSwitch {

    private int checkedPosition;

    public ToggleSwitch(Context context) {
        this(context, null);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setupDefault() {
        super.setupDefault();
        // Goes through setCheckedTogglePosition, so listeners are notified of the initial position
        // 0 as well.
        setCheckedTogglePosition(0);
    }

    /**
     * Skips the last child, and for checked position 2 hides the separators held by children 1 and
     * 2 while showing all others.
     */
    private void setSeparatorVisibility(int checkedPosition) {
        for (int i = 0; i < getToggleSwitchesContainer().getChildCount() - 1; i++) {
            // Each pass builds a fresh wrapper over an existing child, so nothing is inflated
            // here.
            ToggleItem toggleItem = new ToggleItem(getToggleSwitchesContainer().getChildAt(i));
            if (i == checkedPosition || i == (checkedPosition - 1)) {
                toggleItem.makeSeparatorInvisible();
            } else {
                toggleItem.makeSeparatorVisible();
            }
        }
    }

    /**
     * Pass notify false to change the selection from code without firing the toggle-changed
     * callback.
     */
    public void selectPosition(int position, boolean notify) {
        resetToggles();
        activateToggle(position);
        setSeparatorVisibility(position);
        this.checkedPosition = position;
        if (notify) {
            notifyToggleChanged(position);
        }
    }


    @Override
    protected boolean isChecked(int position) {
        return checkedPosition == position;
    }

    @Override
    protected void onPositionSelected(int position) {
        setCheckedTogglePosition(position);
    }

    public int getCheckedTogglePosition() {
        return checkedPosition;
    }

    /**
     * Always notifies, unlike selectPosition with notify false.
     */
    public void setCheckedTogglePosition(int checkedTogglePosition) {
        this.selectPosition(checkedTogglePosition, true);
    }
}
