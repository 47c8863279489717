package com.dallavan.weather.ui;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Dexter's answer to the storage request of the wallpaper picker: the picker opens once both
 * permissions are granted, otherwise the dialog offers the app settings.
 */
class StoragePermissionListener implements MultiplePermissionsListener {
    private final ChangeWallpaperDialog dialog;

    StoragePermissionListener(ChangeWallpaperDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // Every requested permission must be granted. A single denial, permanent or not, leads to
        // showPermissionDialog.
        if (report.areAllPermissionsGranted()) {
            dialog.openImagePicker();
        } else {
            dialog.showPermissionDialog();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // The request continues without a rationale screen, and its result arrives in
        // onPermissionsChecked.
        token.continuePermissionRequest();
    }
}
