package com.calrelio.amp_library.ui.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base of the app's AppCompat activities; each names its screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    public abstract String screenName();

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "screen: " + screenName());
    }
}
