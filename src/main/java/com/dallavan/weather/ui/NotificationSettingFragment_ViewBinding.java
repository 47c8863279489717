/*
 * Binds NotificationSettingFragment's toolbar, four switches and two time labels to views found in
 * the given root, and sends clicks on the two time-selection rows to the fragment's handlers. The
 * constructor does all lookups and listener setup in one pass. unbind reverses it by nulling the
 * fragment's view fields and detaching both click listeners. The two clickable rows are kept in
 * fields only so unbind can reach them, and a binding can be unbound once, since a second call
 * finds target already cleared and throws.
 */
package com.dallavan.weather.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fried.freeapp.live.weather.forecast.R;

public class NotificationSettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which also uses it to tell whether unbind has already run.
   */
  private NotificationSettingFragment target;

  private View viewSelectTimeNotification;

  private View viewSelectTimeRepeat;

  @UiThread
  public NotificationSettingFragment_ViewBinding(final NotificationSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view is not of the
    // requested class; the quoted string names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notification, "field 'switchNotification'", SwitchCompat.class);
    target.switchWarning = Utils.findRequiredViewAsType(source, R.id.switch_warning, "field 'switchWarning'", SwitchCompat.class);
    target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switchVibrate'", SwitchCompat.class);
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", SwitchCompat.class);
    target.timeNotification = Utils.findRequiredViewAsType(source, R.id.time_notification, "field 'timeNotification'", TextView.class);
    target.textTimeRepeat = Utils.findRequiredViewAsType(source, R.id.time_repeat, "field 'textTimeRepeat'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_time_notification, "method 'onSelectTimeNotification'");
    viewSelectTimeNotification = view;
    // The debouncing listener filters rapid repeat taps before doClick forwards to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTimeNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.select_time_repeat, "method 'onSelectTimeRepeat'");
    viewSelectTimeRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTimeRepeat();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so a second unbind call fails at the null check instead of
    // touching the fragment again.
    this.target = null;

    target.toolbar = null;
    target.switchNotification = null;
    target.switchWarning = null;
    target.switchVibrate = null;
    target.switchSound = null;
    target.timeNotification = null;
    target.textTimeRepeat = null;

    // Detaching the listener removes the view's reference to the anonymous class, which holds the
    // fragment.
    viewSelectTimeNotification.setOnClickListener(null);
    viewSelectTimeNotification = null;
    viewSelectTimeRepeat.setOnClickListener(null);
    viewSelectTimeRepeat = null;
  }
}
