/*
 * Wraps a Context to read this app's version code, version name and label from the package
 * manager. Its static helper reports whether the user allows notifications.
 */
package com.renbenor.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.NotificationManagerCompat;

/**
 * Reads the app's version and name from the package manager.
 */
public class AppInfoHelper {
    private final Context context;

    public AppInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * Looks up the app's own package with no flags. The checked NameNotFoundException is rethrown
     * unchecked, so callers need no try block.
     */
    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // The version code as text, e.g. "323".
    public String getVersionCode() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public String getAppName() {
        // The label is resolved from the application info, so it follows the current locale's
        // resources.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Static, so it can be called with any Context without building a helper.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
