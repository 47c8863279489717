/*
 * Shows notification styles in a two-column grid, and tapping one opens a bottom sheet preview.
 * Applying it turns notifications on, stores the chosen position, starts WeatherService with the
 * notification action and marks the style selected in the grid.
 */
package com.dallavan.weather.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.NotificationAdapter;
import com.dallavan.weather.util.AppPrefs;
import com.bumptech.glide.Glide;
import com.fried.freeapp.live.weather.forecast.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class WidgetsFragment extends Fragment implements NotificationAdapter.OnIconSelectListener {

    private NotificationAdapter notificationAdapter;
    /**
     * Last tapped position; the apply button reads this field when clicked, so it matches the icon
     * the open sheet was built for.
     */
    private int selectedPosition;

    @Override
    public void onIconSelected(int pos) {
        selectedPosition = pos;
        // A new sheet is built for each tap.
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_apply_notification, null);
        ImageView imgNoti = view.findViewById(R.id.image_view);
        // The icon list holds drawable resource ids, so Glide loads them as resources.
        Glide.with(requireActivity()).load(notificationAdapter.getIcons().get(pos)).into(imgNoti);

        view.findViewById(R.id.btn_apply).setOnClickListener(v -> {
            // Both preferences are written before the service starts, so they are already in place
            // when it runs.
            AppPrefs.getInstance().setBoolean("enable_notification", true);
            AppPrefs.getInstance().setInt("notification_position", selectedPosition);
            Intent intent = new Intent(requireContext(), WeatherService.class);
            intent.setAction("action_start_notification");
            requireContext().startService(intent);
            // The grid highlight changes only on apply; closing the sheet any other way leaves the
            // grid as it was.
            notificationAdapter.setSelectedPosition(selectedPosition);
            dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widgets, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, so onIconSelected depends on the view having been built
        // first.
        notificationAdapter = new NotificationAdapter(requireActivity(), this);
        RecyclerView rvWidgets = view.findViewById(R.id.rv_widgets);
        rvWidgets.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        rvWidgets.setAdapter(notificationAdapter);
    }
}
