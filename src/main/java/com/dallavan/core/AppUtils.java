/*
 * Static helpers that start other apps' activities from the drawer. The intent starters go through
 * the private startActivity, which swallows ActivityNotFoundException, so a device without a
 * matching app just does nothing. openStorePage catches that exception itself to fall back to the
 * web page.
 */
package com.dallavan.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents for the drawer's feedback, share and store items.
 */
public class AppUtils {

    public static void sendFeedback(Activity activity, String appName, String email) {
        // ACTION_SENDTO with a mailto URI is answered only by mail apps; an appName of Weather
        // gives the subject Weather feedback.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " feedback");
        startActivity(activity, intent);
    }

    public static void shareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        // A null title lets the system use its default chooser title.
        startActivity(activity, Intent.createChooser(intent, null));
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is
     * installed.
     */
    public static void openStorePage(Context context, String packageName) {
        try {
            // NEW_TASK is needed because the context may not be an Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            startActivity(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flag 0 asks for no extra info; only whether the package is found matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
