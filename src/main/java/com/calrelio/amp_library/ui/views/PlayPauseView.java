/*
 * Shows one centred icon that flips between play and pause. The boolean play is the only state,
 * and each change goes through updateIcon so the drawable always matches it.
 */
package com.calrelio.amp_library.ui.views;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrelio.amp_library.R;

/**
 * Play/pause button. isPlay() is true while it shows the play icon (playback paused); toggle()
 * switches to the other icon.
 */
public class PlayPauseView extends FrameLayout {

    private final ImageView icon;

    /**
     * Starts true, so a new view shows the play icon before any toggle.
     */
    private boolean play = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets the first icon here, because the ImageView has no drawable until updateIcon runs.
        updateIcon();
    }

    public boolean isPlay() {
        return play;
    }

    public void toggle() {
        play = !play;
        updateIcon();
    }

    private void updateIcon() {
        icon.setImageDrawable(AppCompatResources.getDrawable(getContext(),
                play ? R.drawable.ic_play_button_noti : R.drawable.ic_pause_button_noti));
    }
}
