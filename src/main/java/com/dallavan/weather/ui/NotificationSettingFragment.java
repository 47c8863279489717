/*
 * Settings screen for weather notifications and warning alarms. onCreateView binds the views and
 * creates the preferences handle, calendar, hour format and repeat labels. setupViews then loads
 * each switch and label from AppPrefs and attaches listeners that write changes back. The
 * notification switch starts or stops WeatherService, and the warning switch cancels or schedules
 * an alarm through AlarmReceiver. The time picker and the repeat dialog change alarms only while
 * enable_warning_notification is on. repeatIndex links the stored repeat hours to the dialog's
 * checked item.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dallavan.core.AdBannerLoader;
import com.dallavan.weather.MyApplication;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.receiver.AlarmReceiver;
import com.dallavan.weather.services.WeatherService;
import com.fried.freeapp.live.weather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NotificationSettingFragment extends BaseWallpaperFragment {
	@BindView(R.id.switch_notification)
	SwitchCompat switchNotification;
	@BindView(R.id.switch_warning)
	SwitchCompat switchWarning;
	@BindView(R.id.switch_vibrate)
	SwitchCompat switchVibrate;
	@BindView(R.id.switch_sound)
	SwitchCompat switchSound;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.time_notification)
	TextView timeNotification;
	@BindView(R.id.time_repeat)
	TextView textTimeRepeat;
	private AppPrefs prefs;
	/**
	 * Index into repeatOptions. Index 3 stands for 24 hours, and it is kept when the stored
	 * interval matches no case.
	 */
	private int repeatIndex = 3;
	/**
	 * Loaded from R.array.time_repeats. Indexes 0 to 3 must exist, matching 4, 8, 12 and 24 hours.
	 */
	private String[] repeatOptions;
	private SimpleDateFormat timeFormat;
	/**
	 * Created once per view. Only its hour field is ever changed, and the format shows nothing but
	 * the hour and AM/PM.
	 */
	private Calendar calendar;

	private void setupViews(final View view) {
		if (!MyApplication.isPremium) {
			final FrameLayout adBanner = view.findViewById(R.id.fl_ad_banner);
			AdBannerLoader.create(this.requireActivity(), adBanner).setAdUnitId(this.getString(R.string.admob_banner_id)).load();
		}
		this.toolbar.setNavigationIcon(R.drawable.ic_back);
		this.toolbar.setNavigationOnClickListener(v -> {
            NotificationSettingFragment.this.refreshActivity();
        });
		// setChecked runs before the listener is attached, so loading the saved state does not
		// start or stop the service.
		this.switchNotification.setChecked(this.prefs.getBoolean("enable_notification", false));
		this.switchNotification.setOnCheckedChangeListener((button, isChecked) -> {
            // The service is told first, and then the flag is stored.
            final Intent intent = new Intent(NotificationSettingFragment.this.requireContext(), WeatherService.class);
            if (isChecked) {
                intent.setAction("action_start_notification");
            } else {
                intent.setAction("action_stop_notification");
            }
            NotificationSettingFragment.this.requireContext().startService(intent);
            NotificationSettingFragment.this.prefs.setBoolean("enable_notification", isChecked);
        });
		this.switchWarning.setChecked(this.prefs.getBoolean("enable_warning_notification", true));
		this.switchWarning.setOnCheckedChangeListener((button, isChecked) -> {
            // Turning warnings on schedules an alarm at the stored warning hour (default 7).
            // Turning them off cancels the alarm, and the new state is stored after either call.
            if (isChecked) {
                final int warningHour = NotificationSettingFragment.this.prefs.getInt("warning_time_of_day", 7);
                AlarmReceiver.scheduleAlarm(NotificationSettingFragment.this.getContext(), warningHour);
            } else {
                AlarmReceiver.cancelAlarm(NotificationSettingFragment.this.requireContext(), NotificationSettingFragment.this.prefs.getInt("alarm_time_of_day", 7));
            }
            NotificationSettingFragment.this.prefs.setBoolean("enable_warning_notification", isChecked);
        });
		// Vibrate and sound only store a flag, and nothing is rescheduled.
		this.switchVibrate.setChecked(this.prefs.getBoolean("enable_notification_vibrate", true));
		this.switchVibrate.setOnCheckedChangeListener((button, isChecked) -> NotificationSettingFragment.this.prefs.setBoolean("enable_notification_vibrate", isChecked));
		this.switchSound.setChecked(this.prefs.getBoolean("enable_notification_ringtone", true));
		this.switchSound.setOnCheckedChangeListener((button, isChecked) -> NotificationSettingFragment.this.prefs.setBoolean("enable_notification_ringtone", isChecked));
		// Only the hour is set, and the format prints ":00" literally, e.g. 19 shows as " 7:00 PM".
		this.calendar.set(Calendar.HOUR_OF_DAY, this.prefs.getInt("warning_time_of_day", 7));
		this.timeNotification.setText(this.timeFormat.format(this.calendar.getTime()));
		// Maps the stored repeat interval in hours to its option index
		switch (this.prefs.getInt("warning_time_repeat", 24)) {
			case 8: {
				this.repeatIndex = 1;
				break;
			}
			case 12: {
				this.repeatIndex = 2;
				break;
			}
			case 24: {
				this.repeatIndex = 3;
				break;
			}
			case 4: {
				this.repeatIndex = 0;
				break;
			}
		}
		// For example, a stored 12 gives index 2, which shows the third label.
		this.textTimeRepeat.setText(this.repeatOptions[this.repeatIndex]);
	}

	public static NotificationSettingFragment newInstance() {
		return new NotificationSettingFragment();
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_notification_setting, container, false);
		ButterKnife.bind(this, root);
		this.prefs = AppPrefs.getInstance();
		this.calendar = Calendar.getInstance();
		this.timeFormat = new SimpleDateFormat(" h':00' a", Locale.getDefault());
		this.repeatOptions = this.getResources().getStringArray(R.array.time_repeats);
		// setupViews reads prefs, calendar, timeFormat and repeatOptions, so all four are created
		// first.
		this.setupViews(root);
		return root;
	}

	@OnClick({R.id.time_notification})
	void onSelectTimeNotification() {
		TimePickerDialogFragment.newInstance(hourOfDay -> {
			// The pick is ignored when hourOfDay equals the stored alarm_time_of_day value
			// (default 7).
			final int alarmHour = this.prefs.getInt("alarm_time_of_day", 7);
			// The old alarm is cancelled before the new hour is stored and scheduled. Both alarm
			// steps run only while warnings are enabled, but the stored hour and the label change
			// either way.
			if (hourOfDay != alarmHour) {
				if (this.prefs.getBoolean("enable_warning_notification", true)) {
					AlarmReceiver.cancelAlarm(this.requireContext(), alarmHour);
				}
				this.prefs.setInt("warning_time_of_day", hourOfDay);
				this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				this.timeNotification.setText(this.timeFormat.format(this.calendar.getTime()));
				if (this.prefs.getBoolean("enable_warning_notification", true)) {
					AlarmReceiver.scheduleAlarm(this.getContext(), hourOfDay);
				}

			}
		}).show(this.requireActivity().getSupportFragmentManager(), "DialogSelectTime");
	}

	@OnClick({R.id.time_repeat})
	void onSelectTimeRepeat() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity(), R.style.AppCompatAlertDialog2);
		// The dialog opens with repeatIndex checked. Choosing the checked item again only
		// dismisses the dialog.
		builder.setTitle(R.string.time_to_notify_again).setSingleChoiceItems(this.repeatOptions, this.repeatIndex, (dialog, which) -> {
            if (this.repeatIndex != which) {
                if (this.prefs.getBoolean("enable_warning_notification", true)) {
                    AlarmReceiver.cancelAlarm(this.requireContext(), this.prefs.getInt("alarm_time_of_day", 7));
                }
                this.repeatIndex = which;
                this.textTimeRepeat.setText(this.repeatOptions[this.repeatIndex]);
                // For example, choosing index 1 stores 8 hours. The interval is stored before the
                // alarm is scheduled again at the warning hour.
                final int hours = this.repeatIndexToHours(this.repeatIndex);
                this.prefs.setInt("warning_time_repeat", hours);
                if (this.prefs.getBoolean("enable_warning_notification", true)) {
                    final int warningHour = this.prefs.getInt("warning_time_of_day", 7);
                    AlarmReceiver.scheduleAlarm(this.getContext(), warningHour);
                }
            }
            dialog.dismiss();
        });
		// Cancel leaves repeatIndex and the stored interval unchanged.
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.create().show();
	}

	@Override
	public void refreshActivity() {
		// Back navigation pops this screen off the back stack instead of calling the base
		// implementation.
		if (this.getActivity() != null) {
			this.getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	// Maps a repeat option index to its interval in hours
	private int repeatIndexToHours(final int index) {
		// The inverse of the mapping in setupViews: 0 gives 4, 1 gives 8, 2 gives 12, and 3 or any
		// other index gives 24.
		switch (index) {
			default: {
				return 24;
			}
			case 2: {
				return 12;
			}
			case 1: {
				return 8;
			}
			case 0: {
				return 4;
			}
		}
	}
}
