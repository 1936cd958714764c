/*
 * Holds storage-relative folder paths used by the loaders, and tells whether a given service class
 * is running by matching class names against the ActivityManager's running-service list. The
 * constructor stores its context in a static field, so isServiceRunning uses whichever context was
 * passed to the most recent constructor.
 */
package com.zaltelor.statusdownloader.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

public class RunningServiceChecker {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static String statusesPath = "/WhatsApp/Media/.Statuses/";
    public static String statusesRootPath = "/WhatsApp/Media/.Statuses";
    public static final String saverPath = "/StatusSaver/";

    public RunningServiceChecker(Context context) {
        RunningServiceChecker.context = context;
    }

    public boolean isServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no match is missed by a cap on the
        // number returned.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
