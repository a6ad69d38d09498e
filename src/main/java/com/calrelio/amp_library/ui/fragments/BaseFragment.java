package com.calrelio.amp_library.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's fragments: a screen name, the "YouTube playback changed" receiver and status
 * bar tinting.
 */
public abstract class BaseFragment extends Fragment {

    public static final String ACTION_PLAY_YOUTUBE_CHANGED = "com.calrelio.shuttle.playyoutubechanged";

    /**
     * The receivers this fragment registered, with the context they were registered on.
     */
    private final Set<BroadcastReceiver> registeredReceivers = new HashSet<>();
    private Context receiverContext;

    public abstract String screenName();

    /**
     * Runs on the main thread, and only while this fragment still has its view.
     */
    protected void runOnView(final Runnable action) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (getView() != null) {
                action.run();
            }
        });
    }

    /**
     * Registers the receiver for {@link #ACTION_PLAY_YOUTUBE_CHANGED}, once; later calls with the
     * same receiver do nothing.
     */
    public void registerReciverIfRequired(BroadcastReceiver receiver) {
        if (receiver == null || registeredReceivers.contains(receiver) || getActivity() == null) {
            return;
        }
        receiverContext = getActivity().getApplicationContext();
        receiverContext.registerReceiver(receiver, new IntentFilter(ACTION_PLAY_YOUTUBE_CHANGED));
        registeredReceivers.add(receiver);
    }

    /**
     * Unregisters a receiver registered through {@link #registerReciverIfRequired}; any other
     * receiver is ignored.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null || !registeredReceivers.remove(receiver)) {
            return;
        }
        receiverContext.unregisterReceiver(receiver);
    }

    /**
     * Paints the status bar placeholder {@code statusBar} with {@code color} at {@code alpha}
     * (0..1). With {@code tintWindow} the window's own status bar gets the same color (Lollipop+).
     */
    public void setColorStatusBar(View statusBar, float alpha, int color, boolean tintWindow) {
        int alphaValue = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        int tinted = Color.argb(alphaValue, Color.red(color), Color.green(color), Color.blue(color));
        if (statusBar != null) {
            statusBar.setBackgroundColor(tinted);
        }
        FragmentActivity activity = getActivity();
        if (tintWindow && activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(tinted);
        }
    }
}
