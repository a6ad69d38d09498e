package com.calrelio.amp_library.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calrelio.amp_library.ShuttleApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Guards work that reads the device's music library.
 */
public class PermissionUtils {

    private static final int REQUEST_STORAGE = 1;
    private static final List<Runnable> waiting = new ArrayList<>();
    private static Activity activity;
    private static boolean refused;

    /** The activity on screen, which asks for the permission. After a refusal it asks no more. */
    public static void setActivity(Activity resumed) {
        if (resumed != activity) {
            refused = false;
        }
        activity = resumed;
    }

    /**
     * Runs the action at once when storage may be read; otherwise asks for the permission and runs
     * the action once it is granted.
     */
    public static void RequestStoragePermissions(Runnable action) {
        if (ContextCompat.checkSelfPermission(ShuttleApplication.getInstance(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else if (activity != null && !refused) {
            waiting.add(action);
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    /** The user's answer; no results means the request was cancelled, and the actions wait on. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE || grantResults.length == 0) {
            return;
        }
        List<Runnable> actions = new ArrayList<>(waiting);
        waiting.clear();
        refused = grantResults[0] != PackageManager.PERMISSION_GRANTED;
        if (!refused) {
            for (Runnable action : actions) {
                action.run();
            }
        }
    }
}
