/*
 * Drives one-finger panning and tap detection for a TouchImageView by writing directly to its
 * matrix, points, mode and scale fields. Each event is first passed to the view's scale detector
 * and then updates the pan state. The matrix is re-applied and the view redrawn after every event.
 */
package com.rentenix.filemanager.widgets;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final TouchImageView imageView;

    ImageTouchListener(TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The scale detector sees every event, including those that make up a pinch.
        this.imageView.scaleDetector.onTouchEvent(motionEvent);
        PointF curr = new PointF(motionEvent.getX(), motionEvent.getY());
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.imageView.lastPoint.set(curr);
                this.imageView.startPoint.set(this.imageView.lastPoint);
                // Mode 1 marks a drag in progress; it is reset to 0 when the finger lifts or a
                // second pointer goes up.
                this.imageView.mode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.imageView.mode == 1) {
                    float deltaX = curr.x - this.imageView.lastPoint.x;
                    float deltaY = curr.y - this.imageView.lastPoint.y;
                    // Pan only along axes where the scaled image is larger than the view
                    float fixTransX = this.imageView.origWidth * this.imageView.saveScale <= this.imageView.viewWidth
                            ? 0.0f : deltaX;
                    float fixTransY = this.imageView.origHeight * this.imageView.saveScale <= this.imageView.viewHeight
                            ? 0.0f : deltaY;
                    // Worked example: origWidth 500 × saveScale 1.0 = 500, which is at most
                    // viewWidth 720, so horizontal drag is dropped. At saveScale 2.0, 1000 > 720
                    // and deltaX is applied.
                    this.imageView.matrix.postTranslate(fixTransX, fixTransY);
                    this.imageView.fixTranslation();
                    // lastPoint advances on every move, so each delta is measured from the
                    // previous event, not from the touch-down point.
                    this.imageView.lastPoint.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                this.imageView.mode = 0;
                int xDiff = (int) Math.abs(curr.x - this.imageView.startPoint.x);
                int yDiff = (int) Math.abs(curr.y - this.imageView.startPoint.y);
                // A tap is a lift within 3 px of the down point on both axes: (100,100) to
                // (102,101) gives diffs of 2 and 1, so performClick runs.
                if (xDiff < 3 && yDiff < 3) {
                    this.imageView.performClick();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                this.imageView.mode = 0;
                break;
        }
        this.imageView.setImageMatrix(this.imageView.matrix);
        this.imageView.invalidate();
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
