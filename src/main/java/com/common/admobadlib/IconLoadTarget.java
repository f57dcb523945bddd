/*
 * Receives the banner icon bitmap that Picasso downloads and puts it in the icon ImageView. It
 * then runs an asynchronous Palette pass, handled by IconPaletteListener, with the theme flag
 * captured at construction. The failure and placeholder callbacks do nothing, so the icon view
 * keeps whatever it showed before.
 */
package com.common.admobadlib;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target for the banner icon. It shows the bitmap, then starts a palette pass over it.
 */
class IconLoadTarget implements Target {
    final ImageView imageView;
    final boolean isDarkTheme;
    final AdView.AdBindCallback callback;

    IconLoadTarget(AdView adView, ImageView imageView, boolean isDarkTheme, AdView.AdBindCallback callback) {
        this.imageView = imageView;
        this.isDarkTheme = isDarkTheme;
        this.callback = callback;
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        if(imageView == null)
            return;
        imageView.setImageBitmap(bitmap);

        final IconPaletteCallback loadListener;
        final boolean captureDarkTheme = isDarkTheme;


        loadListener = new IconPaletteCallback() {};

        // Palette errors, including OutOfMemoryError, are printed and ignored, and the bitmap
        // stays shown.
        try {
            Palette.Builder paletteBuilder = new Palette.Builder(bitmap);
            // Extracts at most 24 colors. generate with a listener works off the calling thread
            // and reports the result to IconPaletteListener.
            paletteBuilder.maximumColorCount(24);
            paletteBuilder.generate(new IconPaletteListener(captureDarkTheme, loadListener));
        } catch (Exception | OutOfMemoryError ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
