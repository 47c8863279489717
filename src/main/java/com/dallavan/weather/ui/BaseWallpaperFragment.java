/*
 * Paints a screen's background from the stored "wallpaper_number". A value of 0 or more indexes
 * fourteen bundled drawables, and -1 loads the user's saved image. The back action shows the
 * purchase dialog when due, then pops the back stack. Subclasses must assign settings and
 * wallpaperView before applyWallpaper runs.
 */
package com.dallavan.weather.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.WeatherUtils;
import com.fried.freeapp.live.weather.forecast.R;

public abstract class BaseWallpaperFragment extends Fragment {

    protected AppPrefs settings;

    protected ImageView wallpaperView;

    /**
     * A position in this array is the stored wallpaper number, so 3 shows wallpaper3; the order
     * must line up with whatever index gets stored.
     */
    private int[] wallpaperIds = new int[]{
            R.drawable.wallpaper0,
            R.drawable.wallpaper1,
            R.drawable.wallpaper2,
            R.drawable.wallpaper3,
            R.drawable.wallpaper4,
            R.drawable.wallpaper5,
            R.drawable.wallpaper6,
            R.drawable.wallpaper7,
            R.drawable.wallpaper8,
            R.drawable.wallpaper9,
            R.drawable.wallpaper10,
            R.drawable.wallpaper11,
            R.drawable.wallpaper12,
            R.drawable.wallpaper13};

    public void refreshActivity() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showPurchaseDialogIfDue();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    void applyWallpaper() {
        int wallpaperNumber = settings.getInt("wallpaper_number", 0);
        // Negative values other than -1 leave the view untouched.
        if (wallpaperNumber >= 0) {
            wallpaperView.setImageResource(wallpaperIds[wallpaperNumber]);
        } else if (wallpaperNumber == -1) {
            // -1 marks a custom background picked by the user
            Bitmap bitmap = WeatherUtils.loadBackground(requireContext());
            if (bitmap != null) {
                this.wallpaperView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the image so the view no longer holds the bitmap after the fragment is destroyed.
        if (wallpaperView != null) wallpaperView.setImageBitmap(null);
        super.onDestroy();
    }
}
