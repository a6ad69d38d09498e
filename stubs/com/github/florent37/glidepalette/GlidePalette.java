// Stand-in for GlidePalette, Glide 3 line (com.github.florent37.glidepalette): a Glide RequestListener that takes
// the loaded bitmap, builds its Palette and calls the CallBacks; it never consumes the Glide event.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette<ModelType, TranscodeType> extends BitmapPalette implements RequestListener<ModelType, TranscodeType> {

    /** The url is the real library's cache key; palettes are not cached here. */
    public static GlidePalette<String, GlideDrawable> with(String url) {
        return new GlidePalette<>();
    }

    public GlidePalette<ModelType, TranscodeType> intoCallBack(BitmapPalette.CallBack callBack) {
        if (callBack != null) callbacks.add(callBack);
        return this;
    }

    @Override
    public boolean onException(Exception e, ModelType model, Target<TranscodeType> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(TranscodeType resource, ModelType model, Target<TranscodeType> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        Bitmap bitmap = null;
        if (resource instanceof GlideBitmapDrawable) bitmap = ((GlideBitmapDrawable) resource).getBitmap();
        else if (resource instanceof BitmapDrawable) bitmap = ((BitmapDrawable) resource).getBitmap();
        else if (resource instanceof Bitmap) bitmap = (Bitmap) resource;
        if (bitmap != null) start(bitmap);
        return false;
    }
}
