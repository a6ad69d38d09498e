package com.calrelio.amp_library.ui.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Overridden by the first-commit search screen; nothing reads it.
     */
    public String screenName() {
        return null;
    }
}
