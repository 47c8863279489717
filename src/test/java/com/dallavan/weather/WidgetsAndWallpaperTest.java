/*
 * Checks the widget and notification-style screens and the wallpaper choice, all reached from the
 * main screen's navigation. The first test lists the widgets, steps through the guide shown for
 * one of them, then applies a notification style and reads back its expanded layout. The second
 * sets a built-in wallpaper and then an image returned from the chooser, the second time with the
 * activity recreated while the image is saved. PickedDocuments answers as a documents provider
 * serving one PNG, so the third test can return a content URI under the downloads authority with a
 * non-numeric document id.
 */
package com.dallavan.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.weather.ui.MainActivity;
import com.dallavan.weather.util.AppPrefs;
import com.fried.freeapp.live.weather.forecast.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetsAndWallpaperTest {

    @Test
    public void widgetListFallsBackToTheGuideAndANotificationStyleIsApplied() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        host.click(main.findViewById(R.id.nav_widgets));
        // layout_main holds the fragment with the widget tabs, and its first child fragment lists
        // the widgets.
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        RecyclerView widgets = tabs.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_widgets);
        assertEquals(7, widgets.getAdapter().getItemCount());
        // Clicking the item at position 2 brings up a guide screen with a Next button on top of
        // the main screen.
        host.click(widgets.findViewHolderForAdapterPosition(2).itemView);
        TextView next = AppHost.topScreen(main).findViewById(R.id.btn_next);
        // Three presses move the guide's pager from page 0 to page 3, where the button text
        // changes to Got it; the next press comes after the checks.
        for (int step = 0; step < 3; step++) {
            host.click(next);
        }
        assertEquals("Got it", next.getText().toString());
        assertEquals(3, ((ViewPager) AppHost.topScreen(main).findViewById(R.id.view_pager)).getCurrentItem());
        host.click(next);

        ((ViewPager) AppHost.topScreen(main).findViewById(R.id.view_pager)).setCurrentItem(1);
        host.pump();
        // After the pager moves to its second page, the notification styles, their list is read
        // from the second child fragment.
        RecyclerView styles = tabs.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.rv_widgets);
        host.click(styles.findViewHolderForAdapterPosition(2).itemView);
        // Applying style position 2 stores it as notification_position and rebuilds the posted
        // notification with the third expanded layout.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_apply));
        assertEquals(2, AppPrefs.getInstance().getInt("notification_position", 0));
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(R.layout.weather_notification_3_expanded, notification.bigContentView.getLayoutId());
    }

    @Test
    public void aBuiltInWallpaperAndAPickedImageBecomeTheBackground() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        host.click(main.findViewById(R.id.nav_change_wallpaper));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView wallpapers = dialog.findViewById(R.id.rv_wallpaper);
        // Item 3 of the wallpaper list is stored as wallpaper_number 3 and shown from the drawable
        // wallpaper3.
        host.click(wallpapers.findViewHolderForAdapterPosition(3).itemView);
        host.click(dialog.findViewById(R.id.btn_done));
        assertEquals(3, AppPrefs.getInstance().getInt("wallpaper_number", 0));
        ImageView background = main.findViewById(R.id.iv_wallpaper);
        assertEquals(R.drawable.wallpaper3, shadowOf(background.getDrawable()).getCreatedFromResId());

        File image = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 640 by 480 PNG is written so that the app has an image it can decode.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The select flow below runs with storage read permission already granted.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click(main.findViewById(R.id.nav_change_wallpaper));
        Dialog picker = ShadowDialog.getLatestDialog();
        host.click(picker.findViewById(R.id.btn_select_image));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // The file URI comes back as the chooser's result; wallpaper_number -1 marks a picked
        // image, which is saved in the cache as background, and the picker dialog closes.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        host.waitUntil(() -> AppPrefs.getInstance().getInt("wallpaper_number", 0) == -1);
        assertTrue(new File(main.getCacheDir(), "background").exists());
        assertFalse(picker.isShowing());

        // The device is turned while the picked image is saved.
        AppPrefs.getInstance().setInt("wallpaper_number", 0);
        // wallpaper_number is reset to 0 just above, so the wait below can only pass once the
        // second save has set -1 again.
        host.click(main.findViewById(R.id.nav_change_wallpaper));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_image));
        chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Recreating the activity right after the result checks that the save still completes
        // across the configuration change.
        host.mainScreen.recreate();
        host.waitUntil(() -> AppPrefs.getInstance().getInt("wallpaper_number", 0) == -1);
    }

    /** A documents provider as the system picker answers for it: a PNG named picked.png. */
    public static class PickedDocuments extends ContentProvider {
        /**
         * Set by the test before the provider is used; every query and open refers to this one
         * file.
         */
        static File image;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Returns one row holding the file's display name for any URI, so the app can learn the
         * name picked.png.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{image.getName()});
            return cursor;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The app reads the image bytes through this read-only descriptor.
            return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Writes are not used here; they change nothing and report nothing done.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void anImagePickedFromDownloadsBecomesTheBackground() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        PickedDocuments.image = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(PickedDocuments.image)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProviderInfo info = new ProviderInfo();
        // This is the authority of the system Downloads documents provider, so the URI looks like
        // one picked from Downloads.
        info.authority = "com.android.providers.downloads.documents";
        info.packageName = main.getPackageName();
        info.name = PickedDocuments.class.getName();
        shadowOf(main.getPackageManager()).addOrUpdateProvider(info);
        // The PROVIDER_INTERFACE filter makes the package manager list this provider as a
        // documents provider.
        shadowOf(main.getPackageManager()).addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Creating the provider with this info attaches it under that authority so that content
        // resolution reaches it.
        Robolectric.buildContentProvider(PickedDocuments.class).create(info);
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click(main.findViewById(R.id.nav_change_wallpaper));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_image));
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        // Newer Android versions give downloads ids that are not plain numbers.
        Uri picked = DocumentsContract.buildDocumentUri(info.authority, "msf:12");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        host.waitUntil(() -> AppPrefs.getInstance().getInt("wallpaper_number", 0) == -1);
        // The copy lands under documents in the cache with the name from the provider's query, not
        // the document id.
        assertTrue(new File(main.getCacheDir(), "documents/picked.png").exists());
    }
}
