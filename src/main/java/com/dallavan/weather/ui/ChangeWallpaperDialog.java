/*
 * Lets the user pick a background, either a bundled wallpaper from a two-column grid or an image
 * from the device. A device image is scaled and saved by a background task before the choice is
 * stored as -1. Either choice writes "wallpaper_number", tells the optional listener, starts
 * WeatherService with the notification action, refreshes both home-screen widget types and closes
 * the dialog. Picking an image first checks storage read permission and asks through Dexter when
 * it is missing; request code 11 ties the picker to onActivityResult.
 */
package com.dallavan.weather.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.weather.services.WeatherService;
import com.dallavan.weather.ui.adapters.WallpaperAdapter;
import com.dallavan.weather.util.AppPrefs;
import com.dallavan.weather.util.UriFileHelper;
import com.dallavan.weather.util.WeatherUtils;
import com.dallavan.weather.widget.WeatherWidgetBg1;
import com.dallavan.weather.widget.WeatherWidgetBg2;
import com.fried.freeapp.live.weather.forecast.R;
import com.karumi.dexter.Dexter;

public class ChangeWallpaperDialog extends DialogFragment {

    /**
     * Held only in this field, not in the fragment arguments, so an instance rebuilt by the system
     * has none; each use checks for null.
     */
    private OnWallpaperSelectedListener listener;

    /**
     * Shows a non-cancellable prompt whose positive button opens this app's system settings page,
     * where storage access can be granted by hand.
     */
    final void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialog);
        builder.setTitle(R.string.need_permissions);
        builder.setMessage(R.string.msg_need_permission);
        builder.setPositiveButton(R.string.goto_settings, (dialog, which) -> openAppSettings());
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Opens a chooser for any image type; the result returns to onActivityResult under code 11.
     */
    final void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), 11);
    }

    /**
     * Both callers store the new wallpaper number first, so the service start and widget refreshes
     * run after it is saved.
     */
    private void updateWidgets() {
        Context context = requireContext();
        Intent intent = new Intent(context, WeatherService.class);
        intent.setAction("action_start_notification");
        requireActivity().startService(intent);
        refreshWidgetType(WeatherWidgetBg1.class, R.layout.weather_widget_bg_1);
        refreshWidgetType(WeatherWidgetBg2.class, R.layout.weather_widget_bg_2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results count; a cancelled pick and code 12 from the settings screen are
        // ignored.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Runs on the thread pool so that scaling and saving stay off the main thread.
            new SetWallpaperTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // Called before the fragment's view is set as the dialog's content, which requestFeature
        // requires; dropping the title lets the layout fill the dialog.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_wallpaper, container, false);
        final WallpaperAdapter adapter = new WallpaperAdapter(getContext());

        RecyclerView rvWallpaper = view.findViewById(R.id.rv_wallpaper);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        rvWallpaper.setLayoutManager(layoutManager);
        rvWallpaper.setAdapter(adapter);

        // The adapter's selected index is stored first, so the listener, service and widgets all
        // act after the new number is in preferences.
        view.findViewById(R.id.btn_done).setOnClickListener(v -> {
            AppPrefs.getInstance().setInt("wallpaper_number", adapter.getSelectedIndex());
            if (listener != null) {
                listener.onWallpaperSelected(adapter.getSelectedIndex());
            }
            updateWidgets();
            getDialog().dismiss();
        });

        view.findViewById(R.id.text_no_thank).setOnClickListener(v -> getDialog().dismiss());

        // With permission already granted the picker opens at once; otherwise Dexter asks for read
        // and write storage, and the result goes to a StoragePermissionListener built with this
        // dialog.
        view.findViewById(R.id.btn_select_image).setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                Dexter.withActivity(getActivity())
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new StoragePermissionListener(this))
                        .check();
            }
        });
        return view;
    }

    /**
     * Turns the picked Uri into a file path, loads a scaled bitmap from it and saves it as the
     * custom background, reporting success as a Boolean.
     */
    @SuppressLint("StaticFieldLeak")
    private class SetWallpaperTask extends AsyncTask<Uri, Void, Boolean> {

        private Context context;
        private ProgressDialog progressDialog;

        /**
         * The loading dialog is shown in the constructor, on the calling thread before execution
         * starts, and stays up until onPostExecute.
         */
        SetWallpaperTask(Context context) {
            this.context = context;
            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage(getString(R.string.msg_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uris) {
            String filePath = UriFileHelper.getPath(context, uris[0]);
            try {
                WeatherUtils.saveBackground(context, WeatherUtils.loadScaledBitmap(context, filePath));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (progressDialog.isShowing()) progressDialog.dismiss();

            if (result) {
                AppPrefs.getInstance().setInt("wallpaper_number", -1);
                // Once the dialog is detached, as when the device was turned, its listener and
                // dialog are gone; the main screen shows the saved image when next created.
                if (!isAdded()) return;
                if (listener != null) {
                    listener.onWallpaperSelected(-1);
                }
                updateWidgets();
                getDialog().dismiss();
            } else {
                Toast.makeText(context, R.string.msg_set_background_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the system details page for this package; code 12 has no handler in onActivityResult.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 12);
    }

    /**
     * Does nothing if no widgets of this type are placed. Otherwise it first gives them a fresh
     * RemoteViews of the given layout. It then sends ACTION_APPWIDGET_UPDATE with their ids to the
     * provider class so it can fill them again.
     */
    private void refreshWidgetType(Class<?> widgetType, int layoutRes) {
        final Context context = requireContext();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, widgetType));
        if (appWidgetIds.length > 0) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
            ComponentName provider = new ComponentName(context, widgetType);
            appWidgetManager.updateAppWidget(provider, remoteViews);
            Intent intentUpdate = new Intent(context, widgetType);
            intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(intentUpdate);
        }
    }

    public static ChangeWallpaperDialog newInstance(OnWallpaperSelectedListener listener) {
        ChangeWallpaperDialog dialog = new ChangeWallpaperDialog();
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Receives the stored number: an index into the bundled set, or -1 for the saved custom image.
     */
    public interface OnWallpaperSelectedListener {
        void onWallpaperSelected(int wallpaperNumber);
    }
}
