/*
 * A SeekBar subclass adding no behaviour; its one constructor passes the context and XML
 * attributes through.
 */
package com.calrelio.amp_library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The player's seek bar.
 */
public class SizableSeekBar extends SeekBar {

    public SizableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
