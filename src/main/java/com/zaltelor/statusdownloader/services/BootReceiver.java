/*
 * Starts the status-watching foreground service after the device finishes booting, but only when
 * the key_auto_save preference is on.
 */
package com.zaltelor.statusdownloader.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

public class BootReceiver extends BroadcastReceiver
{
    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so if the preference was never set, nothing starts at boot.
        boolean on = sharedPrefs.getBoolean("key_auto_save", false);
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && on)
        {
            Intent startServiceIntent = new Intent(context, StatusObserverService.class);
            // ContextCompat calls startForegroundService on API 26+ and startService below that;
            // StatusObserverService then calls startForeground in onStartCommand.
            ContextCompat.startForegroundService(context,startServiceIntent);
        }
    }

}
