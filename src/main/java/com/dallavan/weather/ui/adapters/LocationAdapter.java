/*
 * Lists saved locations, showing a name and an icon in each row; the home icon marks the position
 * stored under default_location_position. Each row has a popup menu to delete the location or make
 * it the default. Row taps, deletes and default changes are all forwarded as positions to
 * OnLocationActionListener, which is left to change the list and the stored default.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.util.AppPrefs;
import com.bstech.weatherlib.models.LocationModel;
import com.fried.freeapp.live.weather.forecast.R;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {

    private Context context;
    private List<LocationModel> locations;
    private OnLocationActionListener listener;
    /**
     * When true, rows drop the more button and never show the home icon, so only selecting a row
     * remains.
     */
    private boolean hideMenu;

    public LocationAdapter(Context context, List<LocationModel> locations
            , OnLocationActionListener listener, boolean hideMenu) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
        this.hideMenu = hideMenu;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocationModel location = locations.get(position);
        // Read on every bind; -1 matches no position, so with no saved default every row gets the
        // plain location icon.
        int defaultPosition = AppPrefs.getInstance().getInt
                ("default_location_position", -1);
        if (defaultPosition == position && !hideMenu) {
            holder.ivLocation.setImageResource(R.drawable.ic_home);
        } else {
            holder.ivLocation.setImageResource(R.drawable.ic_location);
        }

        // A null name clears the text, so a recycled row shows no earlier name.
        if (location.name != null) {
            holder.textLocation.setText(location.name);
        } else {
            holder.textLocation.setText(null);
        }
        // The button is only ever hidden, never shown again. This holds because hideMenu is fixed
        // for the adapter's lifetime, so every row is alike.
        if (hideMenu) {
            holder.btnMore.setVisibility(View.GONE);
        }
        holder.btnMore.setOnClickListener(view -> showMoreMenu(view, holder.getAdapterPosition()));

        holder.itemView.setOnClickListener(view -> listener.onLocationSelected(holder.getAdapterPosition()));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location, parent, false);
        return new ViewHolder(v);
    }

    /**
     * pos is captured when the button is tapped, so the menu actions act on the position the row
     * had at that moment.
     */
    private void showMoreMenu(View v, int pos) {
        int defaultPosition = AppPrefs.getInstance().getInt
                ("default_location_position", -1);
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.inflate(R.menu.menu_location_more);
        // The set-default item is hidden for the row that is already the default.
        if (defaultPosition == pos) {
            popupMenu.getMenu().findItem(R.id.action_set_default).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_delete: {
                    listener.onLocationDeleted(pos);
                }
                break;
                case R.id.action_set_default: {
                    listener.onDefaultSet(pos);
                }
                break;
            }
            // Returning false reports the click as not consumed; the listener calls above have
            // already run by then.
            return false;
        });
        popupMenu.show();
    }


    @Override
    public int getItemCount() {
        return locations.size();
    }

    public interface OnLocationActionListener {
        void onLocationSelected(int pos);

        void onLocationDeleted(int pos);

        void onDefaultSet(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_location)
        TextView textLocation;
        @BindView(R.id.btn_more)
        View btnMore;
        @BindView(R.id.iv_location)
        ImageView ivLocation;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
