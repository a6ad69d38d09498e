/*
 * An ImageButton subclass adding no behaviour; its one constructor passes the context and XML
 * attributes through.
 */
package com.calrelio.amp_library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The player's previous and next buttons.
 */
public class RepeatingImageButton extends ImageButton {

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
