/*
 * Dialog for choosing an hour of the day. It starts at the stored "warning_time_of_day", or 7 if
 * unset. The arrows step one hour up or down, and confirming passes the hour, 0 to 23, to the
 * listener.
 */
package com.dallavan.weather.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dallavan.weather.util.AppPrefs;
import com.fried.freeapp.live.weather.forecast.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimePickerDialogFragment extends DialogFragment {

    /**
     * Kept only in this field, so a dialog recreated by the system has none and confirming just
     * dismisses it.
     */
    private OnTimeSelectedListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_time, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);
        final TextView txtTime = dialogView.findViewById(R.id.txt_time);
        // Only the hour is set; the date and minutes stay current, which the label hides by always
        // printing ":00".
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, AppPrefs.getInstance().getInt("warning_time_of_day", 7));
        // Prints a 12-hour clock with a literal ":00" and the locale's AM/PM marker, so hour 19
        // shows as 7:00 PM in English.
        final SimpleDateFormat sdf = new SimpleDateFormat("h':00' a", Locale.getDefault());
        txtTime.setText(sdf.format(calendar.getTime()));

        dialogView.findViewById(R.id.btn_up).setOnClickListener(view -> {
            // Adding to the whole Calendar lets the hour wrap: 23 plus one becomes 0 on the next
            // day, shown as 12:00 AM.
            calendar.add(Calendar.HOUR, 1);
            txtTime.setText(sdf.format(calendar.getTime()));
        });
        dialogView.findViewById(R.id.btn_down).setOnClickListener(view -> {
            calendar.add(Calendar.HOUR, -1);
            txtTime.setText(sdf.format(calendar.getTime()));
        });
        dialogView.findViewById(R.id.btn_yes).setOnClickListener(view -> {
            if (listener != null) {
                listener.onTimeSelected(calendar.get(Calendar.HOUR_OF_DAY));
            }
            dismiss();
        });
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());

        return builder.create();
    }

    public static TimePickerDialogFragment newInstance(OnTimeSelectedListener listener) {
        TimePickerDialogFragment dialog  = new TimePickerDialogFragment();
        dialog.listener = listener;
        return dialog;
    }

    interface OnTimeSelectedListener {
        void onTimeSelected(int hourOfDay);
    }
}
