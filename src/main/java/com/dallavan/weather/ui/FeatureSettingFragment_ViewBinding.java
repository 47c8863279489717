/*
 * Binds FeatureSettingFragment's toolbar, four radio buttons, four seek bars and four value texts
 * from its root view, and sends clicks on each radio button to the fragment's matching toggle
 * method. The radio buttons are both fields and click targets, so each one is found once, cast,
 * stored in the fragment and also kept here for unbind. unbind nulls the fragment's fields and
 * then detaches the four click listeners, and may run only once.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class FeatureSettingFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a second unbind sees null and throws.
     */
    private FeatureSettingFragment target;

    /**
     * These keep the clickable views after the fragment's fields are cleared, so unbind can still
     * reach them to remove their listeners.
     */
    private View umbrellaClickView;
    private View coatClickView;
    private View highTempClickView;
    private View lowTempClickView;

    @UiThread
    public FeatureSettingFragment_ViewBinding(FeatureSettingFragment target, View view) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);

        // The view is found untyped first and then cast, and the message names both the field and
        // the method, because one view serves both roles.
        View radioUmbrella = Utils.findRequiredView(view, R.id.enable_umbrella, "field 'radioUmbrella' and method 'enableUmbrella'");
        target.radioUmbrella = Utils.castView(radioUmbrella, R.id.enable_umbrella, "field 'radioUmbrella'", RadioButton.class);
        umbrellaClickView = radioUmbrella;
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // done, so one tap flips the preference once instead of twice.
        radioUmbrella.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the constructor's target parameter rather than the field,
                // so it keeps calling the fragment until unbind removes it.
                target.enableUmbrella();
            }
        });

        View radioCoat = Utils.findRequiredView(view, R.id.enable_coat, "field 'radioCoat' and method 'enableCoat'");
        target.radioCoat = Utils.castView(radioCoat, R.id.enable_coat, "field 'radioCoat'", RadioButton.class);
        coatClickView = radioCoat;
        radioCoat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableCoat();
            }
        });

        View radioHighTemp = Utils.findRequiredView(view, R.id.enable_high_temp, "field 'radioHighTemp' and method 'enableHighTemp'");
        target.radioHighTemp = Utils.castView(radioHighTemp, R.id.enable_high_temp, "field 'radioHighTemp'", RadioButton.class);
        highTempClickView = radioHighTemp;
        radioHighTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableHighTemp();
            }
        });

        View radioLowTemp = Utils.findRequiredView(view, R.id.enable_low_temp, "field 'radioLowTemp' and method 'enableLowTemp'");
        target.radioLowTemp = Utils.castView(radioLowTemp, R.id.enable_low_temp, "field 'radioLowTemp'", RadioButton.class);
        lowTempClickView = radioLowTemp;
        radioLowTemp.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.enableLowTemp();
            }
        });

        // Seek bars and value texts have no click handlers; the fragment attaches their change
        // listeners itself in initViews.
        target.sbCoat = Utils.findRequiredViewAsType(view, R.id.sb_coat, "field 'sbCoat'", SeekBar.class);
        target.sbUmbrella = Utils.findRequiredViewAsType(view, R.id.sb_umbrella, "field 'sbUmbrella'", SeekBar.class);
        target.sbHighTemp = Utils.findRequiredViewAsType(view, R.id.sb_high_temp, "field 'sbHighTemp'", SeekBar.class);
        target.sbLowTemp = Utils.findRequiredViewAsType(view, R.id.sb_low_temp, "field 'sbLowTemp'", SeekBar.class);
        target.valueUmbrella = Utils.findRequiredViewAsType(view, R.id.value_umbrella, "field 'valueUmbrella'", TextView.class);
        target.valueCoatTemp = Utils.findRequiredViewAsType(view, R.id.value_coat_temp, "field 'valueCoatTemp'", TextView.class);
        target.valueHighTemp = Utils.findRequiredViewAsType(view, R.id.value_high_temp, "field 'valueHighTemp'", TextView.class);
        target.valueLowTemp = Utils.findRequiredViewAsType(view, R.id.value_low_temp, "field 'valueLowTemp'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FeatureSettingFragment target = this.target;
        // Clearing this.target before the fields means a failure partway through still leaves the
        // binding marked as cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.radioUmbrella = null;
        target.radioCoat = null;
        target.radioHighTemp = null;
        target.radioLowTemp = null;
        target.sbCoat = null;
        target.sbUmbrella = null;
        target.sbHighTemp = null;
        target.sbLowTemp = null;
        target.valueUmbrella = null;
        target.valueCoatTemp = null;
        target.valueHighTemp = null;
        target.valueLowTemp = null;

        // Listeners are removed because they still hold the fragment; a click after unbind would
        // otherwise reach a toggle method whose radio field is now null.
        umbrellaClickView.setOnClickListener(null);
        umbrellaClickView = null;
        coatClickView.setOnClickListener(null);
        coatClickView = null;
        highTempClickView.setOnClickListener(null);
        highTempClickView = null;
        lowTempClickView.setOnClickListener(null);
        lowTempClickView = null;
    }
}
