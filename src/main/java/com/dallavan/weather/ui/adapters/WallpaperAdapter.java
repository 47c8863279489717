/*
 * Shows the bundled wallpapers as previews and tracks one chosen index, starting from the
 * wallpaper_number preference. A tap moves the check mark by updating the index and rebinding the
 * list. The choice is not saved here, so the caller reads getSelectedIndex when it needs it.
 */
package com.dallavan.weather.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dallavan.weather.util.AppPrefs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fried.freeapp.live.weather.forecast.R;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    private Context context;
    /**
     * Fourteen resource ids at indexes 0 to 13; the row count and the saved index both refer to
     * positions in this array.
     */
    private int[] wallpaperResIds = {R.drawable.wallpaper0, R.drawable.wallpaper1
            , R.drawable.wallpaper2, R.drawable.wallpaper3, R.drawable.wallpaper4
            , R.drawable.wallpaper5, R.drawable.wallpaper6, R.drawable.wallpaper7
            , R.drawable.wallpaper8, R.drawable.wallpaper9, R.drawable.wallpaper10
            , R.drawable.wallpaper11, R.drawable.wallpaper12, R.drawable.wallpaper13,
    };

    /**
     * Position of the checked row; taps change it, and this class never writes it back to
     * preferences.
     */
    private int selectedIndex;

    public WallpaperAdapter(Context context) {
        this.context = context;
        // A saved value outside 0 to 13 matches no row, so no check mark is shown until a tap.
        selectedIndex = AppPrefs.getInstance().getInt("wallpaper_number", 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Images are centre-cropped to fill the preview view.
        Glide.with(context)
                .load(wallpaperResIds[position])
                .apply(new RequestOptions()
                        .centerCrop())
                .into(holder.ivWallpaper);
        if (position == selectedIndex) {
            holder.ivCheck.setVisibility(View.VISIBLE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(view -> {
            // Tapping the already-selected row still rebinds every row.
            selectedIndex = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @NonNull
    @Override
    public WallpaperAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return wallpaperResIds.length;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_wallpaper)
        ImageView ivWallpaper;
        @BindView(R.id.iv_check)
        ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
