/*
 * Wraps one Picasso instance whose requests go through four app request handlers, loading
 * thumbnails into image views under one shared tag so callers can pause and resume all of them
 * together. The first getInstance call builds it and reads the thumbnail and letter-placeholder
 * preferences once; later calls return the same object whatever context they pass, and later
 * changes arrive only through the setters. With thumbnails off, display shows only the placeholder
 * and displayWithVisibility hides the thumbnail view.
 */
package com.rentenix.filemanager.image;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentenix.filemanager.drawables.IconShape;
import com.rentenix.filemanager.listing.FilePreferences;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.artwork.ThemeColors;
import app.media.CombineRequestHandler;
import app.media.CustomRequestHandler;
import app.media.EmbeddedRequestHandler;
import app.media.MediaThumbnailHandler;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Handles image loading using Picasso
 */
public class ImageLoader {

    private static ImageLoader instance = null;

    public static ImageLoader getInstance(Context c) {

        if (instance == null) instance = new ImageLoader(c);

        return instance;
    }

    /**
     * Same as the Context overload; whichever overload runs first builds the instance with its
     * context.
     */
    public static ImageLoader getInstance(AppCompatActivity activity) {

        if (instance == null) instance = new ImageLoader(activity);

        return instance;
    }
    /**
     * Static and weakly keyed, cleared whenever letter placeholders are switched off.
     */
    private final static Map<String, Integer> placeholderCache = new WeakHashMap<>();

    private Picasso picasso;

    private IconShape.ShapeStyle letterShape; // when letter thumbnails are enabled
    private boolean letterPlaceholder = false;
    private boolean showThumbnail = true;

    private ImageLoader(Context c) {
        // Picasso is built on the application context, while the request handlers receive the
        // context given to the constructor.
        picasso = new Picasso.Builder(c.getApplicationContext())
                .addRequestHandler(new EmbeddedRequestHandler(c))
                .addRequestHandler(new CustomRequestHandler(c))
                .addRequestHandler(new MediaThumbnailHandler(c))
                .addRequestHandler(new CombineRequestHandler(c))
                .build();

        int color = ThemeColors.getInstance().getAccentColor();

        new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);

        try {
            // Picasso lets its global singleton be set once and throws IllegalStateException after
            // that; the exception is caught and this loader keeps using its own picasso field.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        setLetterPlaceholder(FilePreferences.getInstance(c).getBoolean("letter_placeholder", false));
        showThumbnail = FilePreferences.getInstance(c).getBoolean("show_thumbnail", true);
    }

    public void cancel(ImageView imageView) {

        picasso.cancelRequest(imageView);
    }

    /**
     * Loads the thumbnail at the given path into the image view.
     * When thumbnails are disabled only the placeholder resource is shown.
     *
     * @param imageView
     * @param filePath
     */
    public void display(final ImageView imageView, String filePath, int placeholderRes) {

        if (!showThumbnail) {
            imageView.setImageResource(placeholderRes);
            return;
        }

        // Every request carries the shared tag, so pauseRequests and resumeRequests reach it. On
        // success any color filter on the view is removed, so the loaded image shows untinted.
        picasso.load(filePath)
                .tag("picasso_tag").placeholder(placeholderRes)
                .into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        imageView.clearColorFilter();
                    }

                    @Override
                    public void onError() {
                        // do nothing
                    }
                });
    }
    /**
     * Shows the placeholder resource in the second image view and loads the thumbnail
     * into the first one, which is shown only when loading succeeds.
     */
    public void displayWithVisibility(final ImageView imageView, String filePath, ImageView placeholderView, int placeholderRes) {
        // The placeholder view is filled first in every case, so it shows whether or not the
        // thumbnail loads.
        placeholderView.setImageResource(placeholderRes);

        if (!showThumbnail) {
            // Cancelling first stops an earlier request for this view from later making it visible
            // again.
            cancel(imageView);
            imageView.setVisibility(View.INVISIBLE);
            return;
        }

        picasso.load(filePath)
                .tag("picasso_tag")
                .into(imageView, new Callback() {

                    @Override
                    public void onSuccess() {
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // GONE on failure, INVISIBLE when thumbnails are off: only GONE frees the
                        // view's layout space.
                        imageView.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Pause and resume act only on requests tagged "picasso_tag", which covers both display
     * methods.
     */
    public void pauseRequests() {
        picasso.pauseTag("picasso_tag");
    }

    public void resumeRequests() {
        picasso.resumeTag("picasso_tag");
    }

    /**
     * Turning letter placeholders off clears the cache and drops the shape; turning them on
     * creates the shape once and reuses it on later calls.
     */
    public void setLetterPlaceholder(boolean showLetterPlaceholder) {
        this.letterPlaceholder = showLetterPlaceholder;

        if (!showLetterPlaceholder) {
            placeholderCache.clear();
            letterShape = null;
        } else {
            if (letterShape == null) {
                letterShape = (IconShape.ShapeImpl) IconShape.create();
            }
        }
    }

    /**
     * Affects only later display calls; images already shown stay.
     */
    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }
}
