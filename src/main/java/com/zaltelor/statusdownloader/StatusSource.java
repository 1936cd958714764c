package com.zaltelor.statusdownloader;

import android.content.Context;
import android.os.Environment;

import com.zaltelor.statusdownloader.util.RunningServiceChecker;

import java.io.File;

/**
 * Picks the messaging app's status folder, relative to the external storage root.
 */
public class StatusSource {

    private static final String businessStatusesPath = "/WhatsApp Business/Media/.Statuses/";

    /**
     * The folder depends on external storage alone, so the context is not kept.
     */
    public StatusSource(Context context) {
    }

    /**
     * The regular app's folder, unless it is missing and only the business edition's folder exists.
     */
    public String getStatusFolderPath() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!new File(root + RunningServiceChecker.statusesPath).exists() && new File(root + businessStatusesPath).exists()) {
            return businessStatusesPath;
        }
        return RunningServiceChecker.statusesPath;
    }
}
