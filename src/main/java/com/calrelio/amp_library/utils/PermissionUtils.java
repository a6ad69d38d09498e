package com.calrelio.amp_library.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.calrelio.amp_library.ShuttleApplication;

/**
 * Guards work that reads the device's music library.
 */
public class PermissionUtils {

    /**
     * Runs the action at once when storage may be read; otherwise does nothing.
     */
    public static void RequestStoragePermissions(Runnable action) {
        if (ContextCompat.checkSelfPermission(ShuttleApplication.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        }
    }
}
