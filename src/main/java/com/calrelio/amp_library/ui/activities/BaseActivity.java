package com.calrelio.amp_library.ui.activities;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.calrelio.amp_library.utils.PermissionUtils;

/**
 * Base of the app's AppCompat activities. The one on screen asks for storage access when needed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Overridden by the first-commit search screen; nothing reads it.
     */
    public String screenName() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionUtils.setActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
    }
}
