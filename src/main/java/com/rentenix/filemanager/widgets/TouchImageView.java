/*
 * Image view that fits its drawable inside itself, then lets a pinch scale it between 1x and 3x
 * around the fingers' focus. All placement lives in one Matrix: onMeasure sets the fitted scale
 * and offset while the zoom is 1, onScale multiplies it, and fixTranslation corrects the offset
 * after each change. The zoom and fitted size that fixTranslation needs are kept in saveScale and
 * origWidth/origHeight, so onMeasure must have run with a drawable first. One-finger touches go to
 * ImageTouchListener, which shares the mode and point fields.
 */
package com.rentenix.filemanager.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms with a pinch and pans with one finger (ImageTouchListener). The image is
 * fitted to the view first; it zooms from 1x to 3x and never moves past its own edges.
 */
public class TouchImageView extends ImageView {

    /** 0 = idle, 1 = dragging (set by ImageTouchListener), 2 = zooming. */
    int mode = 0;
    Matrix matrix = new Matrix();
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    float saveScale = 1f;
    /** Size of the fitted image at scale 1. */
    float origWidth, origHeight;
    float viewWidth, viewHeight;
    ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setClickable(true);
        // The detector only holds the scale logic here; it receives touch events only when
        // something passes them to it.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Entering mode 2 marks a pinch in progress for the rest of the view.
                mode = 2;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The zoom is clamped before applying: at 2.5x a factor of 1.4 would give 3.5x, so
                // newScale is 3 and the factor becomes 3 / 2.5 = 1.2.
                float newScale = Math.max(1f, Math.min(3f, saveScale * factor));
                factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling around the focus can shift the image past its edges, so the offset is
                // corrected right after.
                fixTranslation();
                return true;
            }
        });
        setImageMatrix(matrix);
        // MATRIX scale type makes the view draw with the image matrix alone, without its own
        // fitting.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new ImageTouchListener(this));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Refitting only at scale 1 keeps a zoomed image from snapping back on a later measure; an
        // image with no intrinsic size is left alone.
        if (saveScale != 1f || drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;

        // Fit and centre the image at scale 1.
        float scale = Math.min(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        origWidth = scale * drawable.getIntrinsicWidth();
        origHeight = scale * drawable.getIntrinsicHeight();
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }

    /**
     * Pulls the image back so no gap opens on a side where it is larger than the view, and keeps
     * it inside the view on a side where it is smaller.
     */
    void fixTranslation() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The shown content size is the fitted size times the zoom, so it never depends on the
        // matrix values.
        float fixX = getFixTranslation(values[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        float fixY = getFixTranslation(values[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        // Posting the correction only when nonzero leaves the matrix untouched in the common
        // in-bounds case.
        if (fixX != 0 || fixY != 0) matrix.postTranslate(fixX, fixY);
    }

    private static float getFixTranslation(float trans, float viewSize, float contentSize) {
        float min, max;
        // A content smaller than the view may sit anywhere inside it: a 540 wide image in a 1080
        // view may have its left edge between 0 and 540.
        if (contentSize <= viewSize) {
            min = 0;
            max = viewSize - contentSize;
        } else {
            // A content larger than the view must cover it: at 2160 wide in a 1080 view the left
            // edge stays between -1080 and 0, so an offset of 50 is pulled back by -50.
            min = viewSize - contentSize;
            max = 0;
        }
        if (trans < min) return min - trans;
        if (trans > max) return max - trans;
        return 0;
    }
}
