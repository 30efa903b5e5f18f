/*
 * Package-manager helpers that check, launch and version other installed apps by package name.
 * Each lookup treats a missing package as a normal result instead of an error.
 */
package com.sdk.aiqu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppUtil {
    /**
     * Installed means the package manager can return its info; a NameNotFoundException means it
     * isn't installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openOtherApp(Context context, String packageName) {
        // The result is null when the package has no launcher activity or isn't installed, and
        // then nothing happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the other app, and places that app in its
            // own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isQQClientAvailable(Context context, String packageName) {
        // Only the same installed-package check; nothing else about the client is tested.
        return isAppInstalled(context, packageName);
    }

    public static String getLocalVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for not installed, so callers can't tell it from an empty
            // versionName.
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
