/*
 * Hands the URI to Picasso, which fetches and decodes the image off the main thread and then sets
 * it on the view.
 */
package com.common.admobadlib;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an ad icon that comes only as a URI straight into its view.
 */
public class NativeIconLoader {

    public void loadIcon(ImageView imageView, Uri uri) {
        Picasso.with(imageView.getContext()).load(uri).into(imageView);
    }
}
