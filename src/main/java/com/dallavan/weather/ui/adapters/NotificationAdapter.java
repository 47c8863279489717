/*
 * Shows a fixed set of four notification icon choices, with a check mark on the selected one. Taps
 * only report the position to OnIconSelectListener. The mark moves only when the caller passes a
 * position back through setSelectedPosition, which rebinds every row.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.util.AppPrefs;
import com.bumptech.glide.Glide;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private List<Integer> icons;
    private Context context;
    private OnIconSelectListener listener;
    /**
     * Starts from the notification_position preference, with a default of 0, so the first icon is
     * checked when nothing is saved.
     */
    private int selectedPosition;

    public NotificationAdapter(Context context, OnIconSelectListener listener) {
        this.context = context;
        this.listener = listener;
        icons = new ArrayList<>();
        icons.add(R.drawable.notification_1);
        icons.add(R.drawable.notification_2);
        icons.add(R.drawable.notification_3);
        icons.add(R.drawable.notification_4);

        selectedPosition = AppPrefs.getInstance().getInt
                ("notification_position", 0);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        Glide.with(context)
                .load(icons.get(position))
                .into(holder.iconView);

        if (selectedPosition == position) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> listener.onIconSelected(holder.getAdapterPosition()));
    }

    /**
     * Returns the adapter's own list, so changes the caller makes to it alter what the rows show
     * after the next rebind.
     */
    public List<Integer> getIcons() {
        return icons;
    }

    /**
     * Redraws every row rather than just the old and new ones, which stays cheap with four items.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return icons.size();
    }

    public interface OnIconSelectListener {
        void onIconSelected(int selectedPosition);
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private View checkView;

        /**
         * Looks the views up directly instead of through ButterKnife, so this holder needs no
         * binding class.
         */
        NotificationViewHolder(View v) {
            super(v);
            iconView = v.findViewById(R.id.image_view);
            checkView = v.findViewById(R.id.iv_check);
        }
    }
}
