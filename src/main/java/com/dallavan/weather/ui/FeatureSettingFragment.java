/*
 * Lets the user switch on and tune four weather alerts (umbrella, coat, high temperature, low
 * temperature), each stored as an on/off boolean and an int threshold in AppPrefs. onCreateView
 * inflates the layout, binds the views, fetches prefs and only then calls initViews, because
 * initViews reads prefs and the bound views at once. Seek bars show their value live through
 * UnitFormatter and write the preference when the touch ends. The toolbar's back arrow runs
 * refreshActivity, which notifies the optional close listener first, and its menu item stacks the
 * notification settings screen on top.
 */
package com.dallavan.weather.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.UnitFormatter;
import com.fried.freeapp.live.weather.forecast.R;

public class FeatureSettingFragment extends BaseWallpaperFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.enable_umbrella)
    RadioButton radioUmbrella;
    @BindView(R.id.enable_coat)
    RadioButton radioCoat;
    @BindView(R.id.enable_high_temp)
    RadioButton radioHighTemp;
    @BindView(R.id.enable_low_temp)
    RadioButton radioLowTemp;
    @BindView(R.id.sb_coat)
    SeekBar sbCoat;
    @BindView(R.id.sb_umbrella)
    SeekBar sbUmbrella;
    @BindView(R.id.sb_high_temp)
    SeekBar sbHighTemp;
    @BindView(R.id.sb_low_temp)
    SeekBar sbLowTemp;
    @BindView(R.id.value_umbrella)
    TextView valueUmbrella;
    @BindView(R.id.value_coat_temp)
    TextView valueCoatTemp;
    @BindView(R.id.value_high_temp)
    TextView valueHighTemp;
    @BindView(R.id.value_low_temp)
    TextView valueLowTemp;

    /**
     * Set in onCreateView before initViews; every toggle and seek bar handler reads or writes
     * through it.
     */
    private AppPrefs prefs;
    /**
     * Only newInstance sets this, so it is null when the fragment is built any other way, such as
     * by the system recreating it with the no-argument constructor.
     */
    private OnCloseListener closeListener;

    @SuppressLint("SetTextI18n")
    private void initViews(View rootView) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back goes through refreshActivity so the close listener hears about it before the base
        // class handles the exit.
        toolbar.setNavigationOnClickListener(view -> refreshActivity());
        toolbar.inflateMenu(R.menu.menu_feature_setting);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_notification) {
                FragmentManager fm = requireActivity().getSupportFragmentManager();
                FragmentTransaction trans = fm.beginTransaction();
                // The four animations are enter, exit, pop-enter and pop-exit, so the back stack
                // entry added below slides the screen out the opposite way when popped.
                trans.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit,
                        R.anim.slide_left_enter, R.anim.slide_left_exit);
                trans.add(R.id.layout_main, NotificationSettingFragment.newInstance())
                     .addToBackStack(null).commitAllowingStateLoss();
            }
            return false;
        });

        // The banner is loaded only for non-premium users; premium users leave the banner frame
        // empty.
        if (!MyApplication.isPremium) {
            FrameLayout adFrameLayout = rootView.findViewById(R.id.fl_ad_banner);
            AdBannerLoader loader = AdBannerLoader.create(requireActivity(), adFrameLayout);
            loader.setAdUnitId(getString(R.string.admob_banner_id)).load();
        }

        // Each toggle defaults to on when its key has never been written.
        radioUmbrella.setChecked(prefs.getBoolean("enable_umbrella", true));
        radioCoat.setChecked(prefs.getBoolean("enable_coat", true));
        radioHighTemp.setChecked(prefs.getBoolean("enable_high_temp", true));
        radioLowTemp.setChecked(prefs.getBoolean("enable_low_temp", true));

        // Seek bars start at zero, so stored temperatures are shifted by each bar's minimum
        sbUmbrella.setProgress(prefs.getInt("value_umbrella", 50));
        // Coat is stored one below its bar position, so the default 16 gives progress 17, and
        // progress 0 stands for the lowest label, -1.
        sbCoat.setProgress(prefs.getInt("value_coat_temp", 16) + 1);
        // High temperature is stored 30 above its bar position: the default 35 gives progress 5,
        // and progress 0 matches the 30 label.
        sbHighTemp.setProgress(prefs.getInt("value_high_temp", 35) - 30);
        // Low temperature is stored 20 below its bar position: the default 0 gives progress 20,
        // and progress 0 matches the -20 label.
        sbLowTemp.setProgress(prefs.getInt("value_low_temp", 0) + 20);

        // The texts are filled here by hand because the change listeners are attached only further
        // down and so do not fire for the setProgress calls above.
        valueUmbrella.setText(sbUmbrella.getProgress() + "%");
        // Each label reverses its bar's offset, e.g. coat progress 17 - 1 = 16, which is then
        // formatted for the user's unit.
        valueCoatTemp.setText(UnitFormatter.toDisplayTemperature(sbCoat.getProgress() - 1) + "°");
        valueHighTemp.setText(UnitFormatter.toDisplayTemperature(sbHighTemp.getProgress() + 30) + "°");
        valueLowTemp.setText(UnitFormatter.toDisplayTemperature(sbLowTemp.getProgress() - 20) + "°");

        ((TextView) rootView.findViewById(R.id.min_coat_temp)).setText(UnitFormatter.toDisplayTemperature(-1.0) + "°");
        ((TextView) rootView.findViewById(R.id.max_coat_temp)).setText(UnitFormatter.toDisplayTemperature(32.0) + "°");
        ((TextView) rootView.findViewById(R.id.min_high_temp)).setText(UnitFormatter.toDisplayTemperature(30.0) + "°");
        ((TextView) rootView.findViewById(R.id.max_high_temp)).setText(UnitFormatter.toDisplayTemperature(50.0) + "°");
        ((TextView) rootView.findViewById(R.id.min_low_temp)).setText(UnitFormatter.toDisplayTemperature(-20.0) + "°");
        ((TextView) rootView.findViewById(R.id.max_low_temp)).setText(UnitFormatter.toDisplayTemperature(20.0) + "°");

        // Every listener below updates its label on each progress change but writes prefs only in
        // onStopTrackingTouch, so the stored value changes once per drag and not for changes made
        // without a touch.
        sbUmbrella.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueUmbrella.setText(progress + "%");
            }
            @Override public void onStartTrackingTouch(SeekBar bar) { }
            @Override public void onStopTrackingTouch(SeekBar bar) { prefs.setInt("value_umbrella", bar.getProgress()); }
        });

        sbCoat.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueCoatTemp.setText(UnitFormatter.toDisplayTemperature(progress - 1) + "°");
            }
            @Override public void onStartTrackingTouch(SeekBar bar) { }
            // The offset is undone on save, so the stored value stays in the same terms read back
            // at start (progress 17 saves 16).
            @Override public void onStopTrackingTouch(SeekBar bar) { prefs.setInt("value_coat_temp", bar.getProgress() - 1); }
        });

        sbHighTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueHighTemp.setText(UnitFormatter.toDisplayTemperature(progress + 30) + "°");
            }
            @Override public void onStartTrackingTouch(SeekBar bar) { }
            @Override public void onStopTrackingTouch(SeekBar bar) { prefs.setInt("value_high_temp", bar.getProgress() + 30); }
        });

        sbLowTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueLowTemp.setText(UnitFormatter.toDisplayTemperature(progress - 20) + "°");
            }
            @Override public void onStartTrackingTouch(SeekBar bar) { }
            @Override public void onStopTrackingTouch(SeekBar bar) { prefs.setInt("value_low_temp", bar.getProgress() - 20); }
        });
    }

    @Override
    public void refreshActivity() {
        // The listener runs before the base class's refresh, so it sees the updated prefs while
        // this fragment is still attached.
        if (closeListener != null) {
            closeListener.onClose();
        }
        super.refreshActivity();
    }

    /**
     * The stored preference, not the button's own state, decides the new value; setChecked then
     * overrides whatever the click did, which is what lets a RadioButton that is already checked
     * be turned off.
     */
    @OnClick(R.id.enable_umbrella)
    void enableUmbrella() {
        boolean isEnable = !prefs.getBoolean("enable_umbrella", true);
        prefs.setBoolean("enable_umbrella", isEnable);
        radioUmbrella.setChecked(isEnable);
    }

    @OnClick(R.id.enable_coat)
    void enableCoat() {
        boolean isChecked = !prefs.getBoolean("enable_coat", true);
        prefs.setBoolean("enable_coat", isChecked);
        radioCoat.setChecked(isChecked);
    }

    @OnClick(R.id.enable_high_temp)
    void enableHighTemp() {
        boolean isChecked = !prefs.getBoolean("enable_high_temp", true);
        prefs.setBoolean("enable_high_temp", isChecked);
        radioHighTemp.setChecked(isChecked);
    }

    @OnClick(R.id.enable_low_temp)
    void enableLowTemp() {
        boolean isChecked = !prefs.getBoolean("enable_low_temp", true);
        prefs.setBoolean("enable_low_temp", isChecked);
        radioLowTemp.setChecked(isChecked);
    }

    /**
     * The fragment has to be attached before this runs, since initViews calls requireActivity for
     * the ad banner and the menu transaction.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feature_setting, container, false);
        ButterKnife.bind(this, rootView);
        prefs = AppPrefs.getInstance();

        initViews(rootView);

        return rootView;
    }

    /**
     * Use this rather than the constructor so the close listener is set; the listener is kept only
     * in a field, not in the arguments bundle.
     */
    public static FeatureSettingFragment newInstance(OnCloseListener closeListener) {
        FeatureSettingFragment fragment = new FeatureSettingFragment();
        fragment.closeListener = closeListener;
        return fragment;
    }

    interface OnCloseListener {
        void onClose();
    }
}
