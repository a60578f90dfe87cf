/*
 * Reads the installed package's versionName from the PackageManager; VersionUpdateUtils compares
 * the server's version against this value.
 */
package com.brivitia.onlineclasses.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * The app's version name, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // Flags 0 asks for no extra package data, since only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
