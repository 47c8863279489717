/*
 * Displays the seven widget preview images in a list and reports which one the user taps through
 * OnWidgetSelectListener. It keeps no selection of its own, so there is no check mark and nothing
 * to rebind after a tap.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fried.freeapp.live.weather.forecast.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {

    /**
     * Order matters: the position passed to the listener is the index into this list, from 0 for
     * widget_1 to 6 for widget_7.
     */
    private List<Integer> widgetResIds;
    private Context context;
    private OnWidgetSelectListener listener;

    public WidgetAdapter(Context context, OnWidgetSelectListener listener) {
        this.context = context;
        this.listener = listener;
        widgetResIds = new ArrayList<>();
        widgetResIds.add(R.drawable.widget_1);
        widgetResIds.add(R.drawable.widget_2);
        widgetResIds.add(R.drawable.widget_3);
        widgetResIds.add(R.drawable.widget_4);
        widgetResIds.add(R.drawable.widget_5);
        widgetResIds.add(R.drawable.widget_6);
        widgetResIds.add(R.drawable.widget_7);
    }


    @Override
    public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
        // Set directly on the image view rather than loaded through Glide, as the other preview
        // lists do.
        holder.imageView.setImageResource(widgetResIds.get(position));
        holder.itemView.setOnClickListener(view -> listener.onWidgetSelected(holder.getAdapterPosition()));
    }

    @NonNull
    @Override
    public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_widget, parent, false);
        return new WidgetViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return widgetResIds.size();
    }

    public interface OnWidgetSelectListener {
        void onWidgetSelected(int pos);
    }


    /**
     * Holder with only the preview image, looked up by id in its constructor.
     */
    class WidgetViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        WidgetViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.image_view);
        }
    }
}
