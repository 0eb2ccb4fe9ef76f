/*
 * Static helpers that read device facts from a Context: a screen-size class and the running app's
 * version code.
 */
package com.gallerel.xiyijiang.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class AppUtils {

    // "pad" for a large or bigger screen, else "phone".
    public static String isPadOrModelOrPhone(Context context) {
        return context.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE) ? "pad" : "phone";
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the version code is reported as 0 instead of throwing.
            return 0;
        }
    }
}
