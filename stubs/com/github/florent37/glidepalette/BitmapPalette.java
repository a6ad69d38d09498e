// Stand-in for GlidePalette (com.github.florent37.glidepalette): builds a palette-v7 Palette from a bitmap and
// hands it to the registered callbacks.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

public class BitmapPalette {

    public interface CallBack {
        void onPaletteLoaded(@Nullable Palette palette);
    }

    protected final List<CallBack> callbacks = new ArrayList<>();

    /** Generates the palette of the bitmap and calls every callback with it. */
    protected void start(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        for (CallBack callBack : callbacks) {
            callBack.onPaletteLoaded(palette);
        }
    }
}
